/*
 * Produces a VHS tracking glitch: a fragment shader derives two per-frame random numbers from
 * offset, drags a thin horizontal band of the image sideways and sprinkles gray dots. sliderValue
 * sets both the band shift and the dot density. The Java side feeds offset from a restarting clock
 * and the adjust value through the resolved uniform locations.
 */
package app.com.balintmaker.rainvideo.render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class Rain_VHSRender3 extends FilterRender {


	private final String UNIFORM_MIX = "sliderValue";

	private String UNIFORM_OFFSET = "offset";

	private float mMix = 0.5f;

	private float mOffset;

	private long mStartTime;

	private int mOffsetHandler;

	private int mMixHandle;

	public Rain_VHSRender3() {
		super();
		// The band is centered at y = rand1, and its shift is
		// rand1·rand2·sliderValue·exp(-((y-rand1)·100)²/50). At 0.07 from the center the factor is
		// exp(-0.98), about 0.375. Because offset stays below about 94.25, mod(offset, 360) leaves
		// it unchanged. Pixels where rand2y/100 > rand1y and rand2xy < sliderValue become gray
		// with alpha 0. All other pixels get a sideways shift of at most rand1y/115, largest at y
		// = 0.5.
		setFragmentShader("precision mediump float;\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"uniform float offset;\n" +
				"varying vec2 textureCoordinate;\n" +
				"uniform lowp float sliderValue;\n" +
				"float rand(vec2 co){\n" +
				"    return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n" +
				"}\n" +
				"\n" +
				"void main()\n" +
				"{\n" +
				"vec2 iResolution = vec2(1,1);\n" +
				"vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
				"    float horz_wav_strength =sliderValue;\n" +
				"    float horz_wav_screen_size = 50.0;\n" +
				"    float horz_wav_vert_size = 100.0;\n" +
				"    float dotted_noise_strength = sliderValue;\n" +
				"    float horz_dist_strength = 1.0 / 115.0;\n" +
				" \n" +
				"    vec2 uv_org = vec2(uv);\n" +
				"\n" +
				"    float x=uv.x;\n" +
				"float y=uv.y;\n" +
				"\n" +
				"    float time360 = mod(offset, 360.0);\n" +
				"    float time216 = floor(time360*0.6);\n" +
				"\n" +
				"    float rand1 = rand(vec2(time360,time360));\n" +
				"    float rand2 = rand(vec2(time360,rand1));\n" +
				"\n" +
				"    float rand1xy = rand(vec2(rand1*x,rand2*y));\n" +
				"    float rand2xy = rand(vec2(rand1*y,rand2*x));\n" +
				"  \n" +
				"   float rand1x = rand(vec2(rand1*x,rand2));\n" +
				"    float rand1y = rand(vec2(rand1*y,rand2));\n" +
				"    float rand2y = rand(vec2(rand1y,rand1y));\n" +
				"        \n" +
				"    x=uv.x-rand1*rand2*horz_wav_strength*exp(-pow((y-rand1)*horz_wav_vert_size,2.0)/horz_wav_screen_size);\n" +
				"y=uv.y;\n" +
				"        \n" +
				"    uv.x=x;\n" +
				"    uv.y=y;\n" +
				"\n" +
				"    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
				"    if (((rand2y/100.0>rand1y))) {\n" +
				"        if ((rand2xy<dotted_noise_strength)) {\n" +
				"            gl_FragColor = vec4(rand1xy, rand1xy, rand1xy,0.0);\n" +
				"        }\n" +
				"    }\n" +
				"else {\n" +
				"uv.x = uv.x + rand1y * horz_dist_strength * sin(y*3.141);\n" +
				"gl_FragColor = texture2D(inputImageTexture, uv);\n" +
				"}\n" +
				"}");

		mStartTime = System.currentTimeMillis();
	}

	@Override
	protected void initShaderHandles() {
		super.initShaderHandles();

		mOffsetHandler = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_OFFSET);

		mMixHandle = GLES20.glGetUniformLocation(mProgramHandle, this.UNIFORM_MIX);
	}

	@Override
	protected void bindShaderValues() {
		super.bindShaderValues();

		GLES20.glUniform1f(mOffsetHandler, mOffset);

		GLES20.glUniform1f(mMixHandle, mMix);
	}

	public void adjust(float v) {
		// Used for both the band strength and the dot threshold. At 0 the band shift vanishes and
		// no dot can pass, since rand never returns a negative value.
		mMix = v;
	}

	@Override
	protected void onDraw() {
		super.onDraw();

		long time = System.currentTimeMillis() - mStartTime;
		if (time > 20000) {
			mStartTime = System.currentTimeMillis();
		}

		mOffset = time / 1000f * 2f * 3.14159f * 0.75f;
	}
}
