/*
 * Pulses a radial distortion inside a circle of radius 0.5 around the image center, with touchX
 * setting the peak strength and sin(offset) swinging it in and out. The constructor and adjust
 * both set mTouchX, onDraw updates mOffset, and bindShaderValues uploads both uniforms.
 */
package app.com.balintmaker.rainvideo.render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class Rain_facks extends FilterRender {


	private final String UNIFORM_TOUCH_X = "touchX";

	private float mTouchX = 0.5f;

	private String UNIFORM_OFFSET = "offset";

	private float mOffset;

	private long mStartTime;

	private int mOffsetHandler;

	private int mTouchXHandle;

	public Rain_facks(float touchX) {
		super();
		mTouchX=touchX;
		// With touchX 1 and sin(offset) 1, the center gets f = exp(-0.5) − 1 ≈ −0.39, so it
		// samples away from the center. f is 0 at d = 0.5 and is forced to 0 beyond that, so the
		// circle's edge stays fixed.
		setFragmentShader("precision mediump float;\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"uniform float offset;\n" +
				"varying vec2 textureCoordinate;\n" +
				"uniform lowp int isActive;\n" +
				"#define iResolution vec2(1.0,1.0)\n" +
				"#define taps 6.0\n" +
				"#define tau 6.28 \n" +
				"uniform float touchX;\n" +
				"uniform float touchY;\n" +
				"#define iMouse vec2(0.5,0.5) \n" +
				"void main()\n" +
				"{\n" +
				"vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
				"vec2 center = vec2( .5 );\n" +
				"vec2 dir = normalize( center - uv );\n" +
				"float d = length( center - uv );\n" +
				"float factor = touchX * sin( offset );\n" +
				"float f = exp( factor * ( d - .5 ) ) - 1.;\n" +
				"if( d > .5 ) f = 0.;\n" +
				"if(isActive==0){\n" +
				"gl_FragColor = texture2D(inputImageTexture, uv + f * dir );\n" +
				"}else{\n" +
				"gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
				"}\n" +
				"}");

		mStartTime = System.currentTimeMillis();
	}

	public void adjust(float v) {
		mTouchX = v;
	}
	@Override
	protected void initShaderHandles() {
		super.initShaderHandles();

		mOffsetHandler = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_OFFSET);

		mTouchXHandle = GLES20.glGetUniformLocation(mProgramHandle, this.UNIFORM_TOUCH_X);
	}

	@Override
	protected void bindShaderValues() {
		super.bindShaderValues();

		GLES20.glUniform1f(mOffsetHandler, mOffset);

		GLES20.glUniform1f(mTouchXHandle, mTouchX);
	}

	@Override
	protected void onDraw() {
		super.onDraw();

		long time = System.currentTimeMillis() - mStartTime;
		if (time > 20000) {
			mStartTime = System.currentTimeMillis();
		}

		// At 0.75 turns per second, sin(offset) repeats every 4/3 s. The 20 s reset falls after 15
		// whole turns, so the pulse barely jumps when the clock restarts.
		mOffset = time / 1000f * 2f * 3.14159f * 0.75f;
	}
}
