/*
 * Overlays soft white blobs on the input image using a cellular-noise fragment shader animated by
 * the offset uniform, with sliderValue setting how many noise cells fit across the picture. adjust
 * stores a scaled slider value in mMix, and onDraw refreshes mOffset from a restarting wall clock.
 * bindShaderValues uploads both values to the locations that initShaderHandles resolved.
 */
package app.com.balintmaker.rainvideo.render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class Rain_SnowRender extends FilterRender {


	private final String UNIFORM_MIX = "sliderValue";

	private String UNIFORM_OFFSET = "offset";

	/**
	 * Sent as sliderValue, the noise frequency; 10 is also what adjust(0.2f) produces.
	 */
	private float mMix = 10f;

	private float mOffset;

	private long mStartTime;

	private int mOffsetHandler;

	private int mMixHandle;

	public Rain_SnowRender() {
		super();
		// main calls blobnoise with exponent 5, so only points close to a moving cell point reach
		// values near 1 and turn white through mix. T = offset turns each cell point through angle
		// 2π·0.1·T, one full circle per 10 units of T.
		setFragmentShader("precision mediump float;\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"uniform float offset;\n" +
				"varying vec2 textureCoordinate;\n" +
				"uniform mediump float sliderValue;\n" +
				"#define pi 3.1415926\n" +
				"float T;\n" +
				"// iq's hash function from https://www.shadertoy.com/view/MslGD8\n" +
				"vec2 hash( vec2 p ) { p=vec2(dot(p,vec2(127.1,311.7)),dot(p,vec2(269.5,183.3))); return fract(sin(p)*18.5453); }\n" +
				"float simplegridnoise(vec2 v)\n" +
				"{\n" +
				"    float s = 1. / 256.;\n" +
				"    vec2 fl = floor(v), fr = fract(v);\n" +
				"    float mindist = 1e9;\n" +
				"    for(int y = -1; y <= 1; y++)\n" +
				"        for(int x = -1; x <= 1; x++)\n" +
				"        {\n" +
				"            vec2 offset = vec2(x, y);\n" +
				"            vec2 pos = .5 + .5 * cos(2. * pi * (T*.1 + hash(fl+offset)) + vec2(0,1.6));\n" +
				"            mindist = min(mindist, length(pos+offset -fr));\n" +
				"        }\n" +
				"    \n" +
				"    return mindist;\n" +
				"}\n" +
				"\n" +
				"float blobnoise(vec2 v, float s)\n" +
				"{\n" +
				"    return pow(.5 + .5 * cos(pi * clamp(simplegridnoise(v)*2., 0., 1.)), s);\n" +
				"}\n" +
				"\n" +
				"float fractalblobnoise(vec2 v, float s)\n" +
				"{\n" +
				"    float val = 0.;\n" +
				"    const float n = 4.;\n" +
				"    for(float i = 0.; i < n; i++)\n" +
				"        //val += 1.0 / (i + 1.0) * blobnoise((i + 1.0) * v + vec2(0.0, iTime * 1.0), s);\n" +
				"    \tval += pow(0.5, i+1.) * blobnoise(exp2(i) * v + vec2(0, T), s);\n" +
				"\n" +
				"    return val;\n" +
				"}\n" +
				"\n" +
				"void main()\n" +
				"{\n" +
				" T = offset;\n" +
				"    lowp vec2 iResolution = vec2(1.0,1.0);\n" +
				"    lowp vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
				"    vec2 r = vec2(1.0, iResolution.y / iResolution.x);\n" +
				"    float val = blobnoise(r * uv * sliderValue, 5.0);\n" +
				"    gl_FragColor = mix(texture2D(inputImageTexture, uv), vec4(1.0), vec4(val));\n" +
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
		// Multiplies by 50, so a slider in 0..1 gives 0..50 cells per texture width. At 0, every
		// pixel maps to the same noise value.
		mMix = v * 50f;
	}

	@Override
	protected void onDraw() {
		super.onDraw();

		long time = System.currentTimeMillis() - mStartTime;
		if (time > 20000) {
			mStartTime = System.currentTimeMillis();
		}

		// Converts elapsed ms to radians at 0.75 turns per second. 10000 ms gives about 47.12, and
		// just before the 20 s reset the value peaks near 94.25 before dropping back to 0.
		mOffset = time / 1000f * 2f * 3.14159f * 0.75f;
	}
}
