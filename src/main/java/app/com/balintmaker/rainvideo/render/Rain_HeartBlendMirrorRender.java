/*
 * Builds a four-way mirrored image and multiplies two warped samples of it, which gives a darker
 * blended look. The constructor installs the shader and starts the clock. onDraw stores elapsed
 * seconds in mOffset, restarting after 20, and bindShaderValues uploads that value through the
 * handle found in initShaderHandles.
 */
package app.com.balintmaker.rainvideo.render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class Rain_HeartBlendMirrorRender extends FilterRender {
    private long mStartTime;

    private String UNIFORM_OFFSET="offset";
    private float mOffset;
    private int mOffsetHandler;

    public Rain_HeartBlendMirrorRender() {
        // abs(uv*2−1) maps the centre to 0 and every edge to 1, so the quadrants mirror each
        // other. left and right then shift x by ±sin(x·y). At the centre both points are (0,0), so
        // that pixel is the texel's color squared per channel.
        setFragmentShader(

"precision highp float;\n"+
"varying lowp vec2 textureCoordinate;\n"+
"uniform sampler2D inputImageTexture;\n"+
"uniform float offset;\n"+
"lowp vec2 iResolution = vec2(1.0,1.0);\n"+
                "void main(){\n"+
                    "vec2 uv = textureCoordinate.xy / iResolution.xy;\n"+
                    "\n"+
                    "    uv.x = (abs(uv.x*2.0-1.0));\n"+
                    "    uv.y = (abs(uv.y*2.0-1.0));\n"+
                    "    vec2 left  = vec2(uv.x - sin(uv.x*uv.y), uv.x);\n"+
                    "    vec2 right = vec2(uv.x + sin(uv.x*uv.y), uv.y);\n"+
                    "     \n"+
                    "    vec4 color = texture2D(inputImageTexture, left) * texture2D(inputImageTexture, right);\n"+
                    "    gl_FragColor = color;\n"+
                    "\n"+
                "}");
        mStartTime = System.currentTimeMillis();

    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mOffsetHandler = GLES20.glGetUniformLocation(mProgramHandle,UNIFORM_OFFSET);
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(mOffsetHandler, mOffset);
    }




    @Override
    protected void onDraw() {
        super.onDraw();
        long currentTimeMillis = System.currentTimeMillis();
        // Elapsed time in seconds; once it reaches 20 the clock restarts, so mOffset stays between
        // 0 and just over 20.
        float timeSinceStart = (currentTimeMillis - mStartTime) / 1000.0f;
        float timebeforeRestart=20; //in seconds
        if(timeSinceStart >= timebeforeRestart){
            mStartTime = System.currentTimeMillis();
        }
        mOffset= timeSinceStart;
    }
}
