/*
 * Distorts the input image with animated water-like noise in a GLSL fragment shader and fades the
 * most distorted areas toward a flat gray. The constructor installs the shader and records a start
 * time. onDraw turns elapsed time into the offset phase. initShaderHandles looks up the two
 * uniform locations, and bindShaderValues uploads offset and the gray level set through adjust.
 * The shader sums four octaves of rotated simplex-style noise and folds the result twice with
 * abs(x)/dot(x,x)-1. It uses that result both to shift the texture lookup and to weight the gray
 * blend.
 */
package app.com.balintmaker.rainvideo.render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class Rain_FlowingWaterRender extends FilterRender {
    /**
     * Wall-clock milliseconds at which the current animation cycle began; onDraw moves it forward
     * once more than 20000 ms have passed, which keeps the offset bounded.
     */
    private long mStartTime;

    private String UNIFORM_OFFSET="offset";
    /**
     * Phase sent to the offset uniform: elapsed seconds × 2π × 0.75, so it grows by about 4.71 per
     * second.
     */
    private float mOffset;
    /**
     * Stays 0 until initShaderHandles runs; GL returns -1 if the linked program has no active
     * uniform of that name, and glUniform1f then ignores the upload.
     */
    private int mOffsetHandler;

    private final String UNIFORM_MIX = "sliderValue";
    /**
     * Gray level that distorted areas fade toward; 0.5 gives mid-gray until adjust is called.
     */
    private float mMix = 0.5f;
    private int mMixHandle;


    public Rain_FlowingWaterRender() {
        // uv runs 0–20 across the frame, each noise octave is rotated by 1.5 × offset, and the
        // texture is read at uv/20 + p/45, so p only nudges the lookup. The gray weight is
        // (length(p)/7)³ clamped to 0–1: a length of 3.5 gives 0.125, and a length of 7 or more
        // gives full gray.
        setFragmentShader(
"precision mediump float;\n"+
                "uniform sampler2D inputImageTexture;\n"+
                "varying vec2 textureCoordinate;\n"+
                "uniform float offset;\n"+
                "uniform lowp float sliderValue;\n"+
                "float hash( in vec2 p ) \n"+
                "{\n"+
                "    return fract(sin(p.x*15.32+p.y*35.78) * 43758.23);\n"+
                "}\n"+
                "\n"+
                "vec2 hash2(vec2 p)\n"+
                "{\n"+
                "return vec2(hash(p*.754),hash(1.5743*p.yx+4.5891))-.5;\n"+
                "}\n"+
                "\n"+
                "\n"+
                "vec2 add = vec2(1.0, 0.0);\n"+
                "\n"+
                "vec2 noise2(vec2 x)\n"+
                "{\n"+
                "    vec2 p = floor(x);\n"+
                "    vec2 f = fract(x);\n"+
                "    f = f*f*(3.0-2.0*f);\n"+
                "    \n"+
                "    vec2 res = mix(mix( hash2(p),          hash2(p + add.xy),f.x),\n"+
                "                    mix( hash2(p + add.yx), hash2(p + add.xx),f.x),f.y);\n"+
                "    return res;\n"+
                "}\n"+
                "\n"+
                "vec2 noise2b( in vec2 p )// Simplex Noise from IQ\n"+
                "{\n"+
                "    const float K1 = 0.366025404; // (sqrt(3)-1)/2;\n"+
                "    const float K2 = 0.211324865; // (3-sqrt(3))/6;\n"+
                "p /=2.;\n"+
                "vec2 i = floor( p + (p.x+p.y)*K1 );\n"+
                "\n"+
                "    vec2 a = p - i + (i.x+i.y)*K2;\n"+
                "    vec2 o = (a.x>a.y) ? vec2(1.0,0.0) : vec2(0.0,1.0); //vec2 of = 0.5 + 0.5*vec2(sign(a.x-a.y), sign(a.y-a.x));\n"+
                "    vec2 b = a - o + K2;\n"+
                "vec2 c = a - 1.0 + 2.0*K2;\n"+
                "\n"+
                "    vec3 h = max( 0.5-vec3(dot(a,a), dot(b,b), dot(c,c) ), 0.0 );\n"+
                "\n"+
                "vec3 nx = h*h*h*h*vec3( dot(a,hash2(i+0.0)), dot(b,hash2(i+o)), dot(c,hash2(i+1.0)));\n"+
                "    vec3 ny = h*h*h*h*vec3( dot(a,hash2(i+4.5)), dot(b,hash2(i+o+4.5)), dot(c,hash2(i+1.0+4.5)));\n"+
                "\n"+
                "    return vec2(dot( nx, vec3(70.0) ),dot( ny, vec3(70.0) ));\n"+
                "\n"+
                "}\n"+
                "\n"+
                "\n"+
                "mat2 m2;\n"+
                "\n"+
                "vec2 fbm2(vec2 x)\n"+
                "{\n"+
                "    vec2 r = vec2(0.0);\n"+
                "    float a = 1.;\n"+
                "    \n"+
                "    for (int i = 0; i < 4; i++)\n"+
                "    {\n"+
                "        r += m2*noise2b(x+r)*a; \n"+
                "        x +=.3*r+.4;\n"+
                "    }     \n"+
                "    return r;\n"+
                "}\n"+
                "\n"+
                "\n"+
                "vec2 water(vec2 x)\n"+
                "{\n"+
                "    x=fbm2(x);\n"+
                "    x=abs(x)/dot(x,x)-1.;\n"+
                "    return abs(x)/dot(x,x)-1.;\n"+
                "}\n"+
                "void main()\n"+
                "{\n"+
                "lowp vec2 iResolution = vec2( 1.0,1.0);\n"+
                "vec2 uv = 2.*textureCoordinate.xy / iResolution.xy;\n"+
                "     uv*=10.;\n"+
                "    float t = 1.5*offset;\n"+
                "    float st = sin(t), ct = cos(t);\n"+
                "    m2 = mat2(ct,st,-st,ct);\n"+
                "    vec2 p = water(uv+2.*offset)+2.;\n"+
                "    float c = length(p)/7.;\n"+
                "    c=clamp(pow(c,3.),0.,1.);\n"+
                "    vec3 col=texture2D(inputImageTexture,uv/20.+p/45.).rgb;    \n"+
                "    col=mix(col,vec3(sliderValue,sliderValue,sliderValue),c);\n"+
                "    gl_FragColor = vec4(col,1.0);\n"+
                "}");
        mStartTime = System.currentTimeMillis();

    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mOffsetHandler = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_OFFSET);
        mMixHandle = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_MIX);
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(mMixHandle, mMix);
        GLES20.glUniform1f(mOffsetHandler, mOffset);



    }

    /**
     * Stored as sliderValue with no clamping: 0 fades toward black and 1 toward white. The value
     * reaches the GPU on the next bindShaderValues.
     */
    public void adjust(float percentage) {
        mMix = percentage;
    }


    @Override
    protected void onDraw() {
        super.onDraw();
        long currentTimeMillis = System.currentTimeMillis();
        long timeSinceStart = currentTimeMillis - mStartTime;
         // Only the start time moves here, and this frame still uses the elapsed time measured
         // above. The offset therefore peaks just past 20 s worth (about 94.2) and then drops to
         // near zero on the next frame.
         if(timeSinceStart >20000){
             mStartTime = System.currentTimeMillis();
         }
        // Example: 2000 ms elapsed gives 2 × 2 × 3.14159 × 0.75 ≈ 9.42.
        mOffset= timeSinceStart / 1000.0f * 2.0f * 3.14159f * 0.75f;

    }
    }
