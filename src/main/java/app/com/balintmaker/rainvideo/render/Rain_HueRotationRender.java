/*
 * Rotates the hue of every pixel over time with a 4×4 color matrix in the fragment shader. onDraw
 * stores elapsed seconds in mOffset and restarts every 20 seconds. adjust sets a factor that
 * scales the rotation speed. bindShaderValues uploads both values through the locations found by
 * initShaderHandles.
 */
package app.com.balintmaker.rainvideo.render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class Rain_HueRotationRender extends FilterRender {
    private long mStartTime;

    private String UNIFORM_OFFSET="offset";
    private float mOffset;
    private int mOffsetHandler;

    private final String UNIFORM_MIX = "sliderValue";
    /**
     * Default speed factor: 0.5 means 5 radians of hue rotation per elapsed second.
     */
    private float mMix = 0.5f;
    private int mMixHandle;


    public Rain_HueRotationRender() {
        // The angle is offset × 10 × sliderValue radians, e.g. slider 0.5 after 2 s gives 10 rad.
        // The matrix is a luminance part plus a cos part and a sin part. At angle 0 the sum is the
        // identity apart from two −0.001 entries, so colors are nearly unchanged. The last row and
        // column carry alpha through as sampled.
        setFragmentShader(
                "precision highp float;\n"+
                "varying lowp vec2 textureCoordinate;\n"+
                "uniform sampler2D inputImageTexture;\n"+
                "uniform float offset;\n"+
                "#define SPEED 10.0\n"+
                "uniform lowp float sliderValue;\n"+
                "void main(){\n"+
                "lowp vec2 iResolution = vec2(1.0,1.0);\n"+
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n"+
                "\n"+
                "float c = cos(offset*SPEED*sliderValue);\n"+
                "float s = sin(offset*SPEED*sliderValue);\n"+
                "mat4 hueRotation =\n"+
                "mat4(  0.299,  0.587,  0.114, 0.0,\n"+
                "     0.299,  0.587,  0.114, 0.0,\n"+
                "     0.299,  0.587,  0.114, 0.0,\n"+
                "    0.000,  0.000,  0.000, 1.0) +\n"+
                "\n"+
                "mat4( 0.701, -0.587, -0.114, 0.0,\n"+
                "-0.299,  0.413, -0.114, 0.0,\n"+
                "-0.300, -0.588,  0.886, 0.0,\n"+
                "  0.000,  0.000,  0.000, 0.0) * c +\n"+
                "\n"+
                "mat4( 0.168,  0.330, -0.497, 0.0,\n"+
                "-0.328,  0.035,  0.292, 0.0,\n"+
                " 1.250, -1.050, -0.203, 0.0,\n"+
                " 0.000,  0.000,  0.000, 0.0) * s;\n"+
                "\n"+
                "vec4 pixel = texture2D(inputImageTexture, uv);\n"+
                "gl_FragColor = pixel * hueRotation;\n"+
                "}");
        mStartTime = System.currentTimeMillis();

    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mOffsetHandler = GLES20.glGetUniformLocation(mProgramHandle,UNIFORM_OFFSET);
        mMixHandle = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_MIX);


    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(mOffsetHandler, mOffset);
        GLES20.glUniform1f(mMixHandle, mMix);


    }

    /**
     * Becomes sliderValue without clamping: 0 freezes the image at angle 0, 1 rotates at 10
     * radians per second, and negative values reverse the direction.
     */
    public void adjust(float percentage) {
        mMix = percentage;
    }


    @Override
    protected void onDraw() {
        super.onDraw();
        long currentTimeMillis = System.currentTimeMillis();
        float timeSinceStart = (currentTimeMillis - mStartTime) / 1000.0f;
        float timebeforeRestart=20; //in seconds
        if(timeSinceStart >= timebeforeRestart){
            mStartTime = System.currentTimeMillis();
        }
        mOffset= timeSinceStart;
    }
}
