/*
 * Bends the input image with circular waves spreading from texture coordinate (1,1), using a
 * fragment shader whose wave height depends on sliderValue and whose phase moves with offset.
 * onDraw advances mOffset from a wall clock that restarts after 20 s, and adjust stores the slider
 * value. bindShaderValues uploads both to the locations that initShaderHandles looked up.
 */
package app.com.balintmaker.rainvideo.render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class Rain_WaterDropRender extends FilterRender {


	private final String UNIFORM_MIX = "sliderValue";

	private String UNIFORM_OFFSET = "offset";

	private float mMix = 0.5f;

	private float mOffset;

	private long mStartTime;

	private int mOffsetHandler;

	private int mMixHandle;

	public Rain_WaterDropRender() {
		super();
		// The phase is 8π·len − 5·offset, so crests move outward as offset grows. main uses
		// genWave1. With sliderValue 0.5, (sin+1)·0.5 − 0.3 spans −0.3..0.7, and cubing gives
		// −0.027..0.343, so the push is mostly one-sided. It is divided by 1 + 5·len, so it fades
		// with distance from the origin.
		setFragmentShader("precision mediump float;\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"varying vec2 textureCoordinate;\n" +
				"uniform float offset;\n" +
				"const float PI = 3.14159265359;\n" +
				"#define time (-offset*5.0)\n" +
				"const vec3 eps = vec3(0.01, 0.0, 0.0);\n" +
				"vec2 iMouse = vec2(1.0,1.0);\n" +
				"uniform lowp float sliderValue;\n" +
				"float genWave1(float len)\n" +
				"{\n" +
				"float wave = sin(8.0 * PI * len + time);\n" +
				"wave = (wave + 1.0) * sliderValue; // <0 ; 1>\n" +
				"wave -= 0.3;\n" +
				"wave *= wave * wave;\n" +
				"return wave;\n" +
				"}\n" +
				"\n" +
				"float genWave2(float len)\n" +
				"{\n" +
				"float wave = sin(7.0 * PI * len + time);\n" +
				"float wavePow = 1.0 - pow(abs(wave*1.1), 0.8);\n" +
				"wave = wavePow * wave; \n" +
				"return wave;\n" +
				"}\n" +
				"\n" +
				"float scene(float len)\n" +
				"{\n" +
				"// you can select type of waves\n" +
				"return genWave1(len);\n" +
				"}\n" +
				"\n" +
				"vec2 normal(float len) \n" +
				"{\n" +
				"float tg = (scene(len + eps.x) - scene(len)) / eps.x;\n" +
				"return normalize(vec2(-tg, 1.0));\n" +
				"}\n" +
				"void main()\n" +
				"{\n" +
				"lowp vec2 iResolution = vec2( 1.0,1.0);\n" +
				"vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
				"vec2 so = iMouse.xy / iResolution.xy;\n" +
				"vec2 pos2 = vec2(uv - so);   //wave origin\n" +
				"vec2 pos2n = normalize(pos2);\n" +
				"float len = length(pos2);\n" +
				"float wave = scene(len); \n" +
				"vec2 uv2 = -pos2n * wave/(1.0 + 5.0 * len);\n" +
				"gl_FragColor = vec4(texture2D(inputImageTexture, uv + uv2));\n" +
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
		// Wave height rises nonlinearly with this value, because genWave1 cubes the scaled sine.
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
