/*
 * Produces a periodic video-glitch effect: rows slide sideways by noise, and the red, green and
 * blue channels are read from slightly different positions. onDraw turns elapsed time into the
 * offset phase and restarts the clock after 20000 ms. initShaderHandles finds the offset uniform,
 * and bindShaderValues uploads it. In the shader, a strength built from cos(offset*0.5) scales a
 * per-row displacement. When noise times strength passes 0.62, the whole image also shifts
 * vertically, wrapping with mod 1.
 */
package app.com.balintmaker.rainvideo.render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class Rain_Glitch1 extends FilterRender {
    /**
     * Start of the current 20-second cycle in wall-clock milliseconds.
     */
    private long mStartTime;

    private String UNIFORM_OFFSET="offset";
    private float mOffset;
    private int mOffsetHandler;

    public Rain_Glitch1() {
        // Strength is max(1.2·cos(offset/2)+1, 0)^1.2. It is 0 while the cosine is below about
        // −0.83 and peaks near 2.58. Since offset grows about 4.71 per second, the cycle repeats
        // roughly every 2.7 s. The two-argument noise sums two octaves weighted 0.5 and 0.25, and
        // rnd adds per-pixel hash jitter that is damped when strength is below 1.
        setFragmentShader(
                "precision mediump float;\n"+
                "uniform sampler2D inputImageTexture;\n"+
                "varying vec2 textureCoordinate;\n"+
                "uniform float offset;\n"+
            
            "float hash(vec2 p) {\n"+
                "float h = dot(p,vec2(127.1,311.7));\n"+
                
            "return -1.0 + 2.0*fract(sin(h)*43758.5453123);\n"+
            "}\n"+
            "float noise(vec2 p) {\n"+
                "vec2 i = floor(p);\n"+
                "vec2 f = fract(p);\n"+
                "vec2 u = f*f*(3.0-2.0*f);\n"+
                "return mix(mix( hash( i + vec2(0.0,0.0) ), \n"+
                                 "hash( i + vec2(1.0,0.0) ), u.x),\n"+
                            "mix( hash( i + vec2(0.0,1.0) ), \n"+
                                 "hash( i + vec2(1.0,1.0) ), u.x), u.y);\n"+
            "}\n"+

            "float noise(vec2 p, int oct) {\n"+
            "mat2 m = mat2( 1.6,  1.2, -1.2,  1.6 );\n"+
            "float f  = 0.0;\n"+
            
            "for(int i = 1; i < 3; i++){\n"+
            "float mul = 1.0/pow(2.0, float(i));\n"+
            "f += mul*noise(p); \n"+
            "p = m*p;\n"+
            "}\n"+
            "return f;\n"+
            "}\n"+
            
                
            "void main()\n"+
            "{\n"+
            "lowp vec2 iResolution = vec2( 1.0,1.0);\n"+
            " vec2 uv = textureCoordinate.xy / iResolution.xy;\n"+
            "float glitch = pow(max(cos(offset*0.5)*1.2+1.0, 0.0), 1.2);\n"+
            "    \n"+
                
            "    \n"+
            "    if(noise(offset+vec2(0, 0))*glitch > 0.62){\n"+
            "uv.y = mod(uv.y+noise(vec2(offset*4.0, 0)), 1.0);\n"+
            "}\n"+

            "vec2 hp = vec2(0.0, uv.y);\n"+
            "float nh = noise(hp*7.0+offset*10.0, 3) * (noise(hp+offset*0.3)*0.8);\n"+
            "nh += noise(hp*100.0+offset*10.0, 3)*0.02;\n"+
                
            "float rnd = 0.0;\n"+
            "if(glitch > 0.0){\n"+
            "rnd = hash(uv);\n"+
            "if(glitch < 1.0){\n"+
            "rnd *= glitch;\n"+
            "}\n"+
            "}\n"+
            "nh *= glitch + rnd;\n"+
                
            "float r = texture2D(inputImageTexture, uv+vec2(nh, 0.08)*nh).r;\n"+
            "float g = texture2D(inputImageTexture, uv+vec2(nh-0.07, 0.0)*nh).g;\n"+
            "float b = texture2D(inputImageTexture, uv+vec2(nh, 0.0)*nh).b;\n"+
                
            "vec3 col = vec3(r, g, b);\n"+
            "gl_FragColor = vec4(col.rgb, 1.0);\n"+
            "}");
        mStartTime = System.currentTimeMillis();

    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mOffsetHandler = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_OFFSET);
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
        long timeSinceStart = currentTimeMillis - mStartTime;
        // Going past 20000 ms moves the start time, but this frame still uses the larger elapsed
        // value; the next frame begins again near zero.
        if(timeSinceStart >20000){
            mStartTime = System.currentTimeMillis();
        }
        // Example: 1000 ms gives about 4.71, so offset*0.5 advances about 2.36 radians per second.
        mOffset= timeSinceStart / 1000.0f * 2.0f * 3.14159f * 0.75f;
    }
}
