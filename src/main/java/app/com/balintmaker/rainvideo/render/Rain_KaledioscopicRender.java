/*
 * Folds the image into a rotating kaleidoscope in the fragment shader. The constructor fixes a
 * mode in type and starts the clock. onDraw converts elapsed time into the offset phase and resets
 * it after 20000 ms. bindShaderValues uploads offset and type through the locations found in
 * initShaderHandles. The shader rotates and mirrors the coordinates nine times, starting from an
 * angle of offset × 0.2.
 */
package app.com.balintmaker.rainvideo.render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class Rain_KaledioscopicRender extends FilterRender {
    private long mStartTime;

    private String UNIFORM_OFFSET="offset";
    private float mOffset;
    private int mOffsetHandler;
    private int mTypeHandler;
    /**
     * Shader mode: 0 averages samples from all nine folding steps, and any other value shows only
     * the last step. It is uploaded as an int on every bind, so a change applies at the next bind.
     */
    int type;

    public Rain_KaledioscopicRender(int type ) {
        this.type=type;
        // mirror folds any coordinate into 0–1 as a triangle wave of period 2: 0 maps to 1, 1 to 0
        // and 2 back to 1. Each step then sets a = (a + i)/i. In mode 0 the weights 10/i for i =
        // 1..9 add up to about 28.29, so dividing by 28.289 turns the sum into a weighted average.
        setFragmentShader(
                        "precision mediump float;\n"+
                        "uniform sampler2D inputImageTexture;\n"+
                        "uniform float offset;\n"+
                        "uniform int type;\n"+
                        "varying vec2 textureCoordinate;\n"+

                        "vec2 mirror(vec2 x)\n"+
                        "{\n"+
                        "return abs(fract(x/2.0) - 0.5)*2.0;\n"+
                        "}\n"+

                        "void main()\n"+
                        "{\n"+
                        "lowp vec2 iResolution = vec2( 1.0,1.0);\n"+
                        "vec2 uv = -1.0 + 2.0* textureCoordinate.xy / iResolution.xy;\n"+

                        "float a = offset*0.2;\n"+
                        "vec4 color = vec4(0.0);\n"+
                        "for (float i = 1.0; i < 10.0; i += 1.0) {\n"+
                        "uv = vec2(sin(a)*uv.y - cos(a)*uv.x, sin(a)*uv.x + cos(a)*uv.y);\n"+
                        "uv = mirror(uv);\n"+
                        "a += i;\n"+
                        "a /= i;\n"+
                        "if(type==0){\n"+
                        "color += texture2D(inputImageTexture, mirror(uv*2.0)) * 10.0/i;\n"+
                        "}\n"+
                        "}\n"+
                        "if(type==0){\n"+
                        "gl_FragColor = color / 28.289;\n"+
                        "}else{\n"+
                        "gl_FragColor = texture2D(inputImageTexture, mirror(uv*2.0));\n"+
                        "}\n"+
                        "}");
        mStartTime = System.currentTimeMillis();

    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mOffsetHandler = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_OFFSET);
        mTypeHandler = GLES20.glGetUniformLocation(mProgramHandle, "type");
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(mOffsetHandler, mOffset);
        GLES20.glUniform1i(mTypeHandler, type);
    }



    @Override
    protected void onDraw() {
        super.onDraw();
        long currentTimeMillis = System.currentTimeMillis();
        long timeSinceStart = currentTimeMillis - mStartTime;
        // The start time moves, but this frame keeps the elapsed value just over 20000 ms.
        if(timeSinceStart >20000){
            mStartTime = System.currentTimeMillis();
        }
        // Example: 1000 ms gives about 4.71, so the starting angle offset × 0.2 is about 0.94 rad.
        mOffset= timeSinceStart / 1000.0f * 2.0f * 3.14159f * 0.75f;

    }
}
