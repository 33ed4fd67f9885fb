/*
 * Applies a VHS look: the fragment shader jitters each row sideways, shifts the whole frame
 * vertically, adds per-row color noise scaled by sliderValue and replaces some pixels with white
 * static. offset, driven by a wall clock in onDraw, reseeds every random term each frame, and
 * adjust sets the noise amount that bindShaderValues uploads.
 */
package app.com.balintmaker.rainvideo.render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class Rain_VHSRender2 extends FilterRender {


	private final String UNIFORM_MIX = "sliderValue";

	private String UNIFORM_OFFSET = "offset";

	/**
	 * Passed straight through as sliderValue; at 0.5 each color channel shifts by up to ±0.25.
	 */
	private float mMix = 0.5f;

	private float mOffset;

	private long mStartTime;

	private int mOffsetHandler;

	private int mMixHandle;

	public Rain_VHSRender2() {
		super();
		// Row jitter is at most ±1/128 of the width, and frame jitter is ±1/64 of the height. The
		// white test uses the jittered y. Below 0.1 the second bound exceeds 1, so the texture is
		// always sampled. From 0.3 to 0.35 neither bound can pass, so pixels are always white.
		// Above about 0.383 the first bound is negative, so the texture is always sampled again.
		setFragmentShader("precision mediump float;\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"uniform float offset;\n" +
				"varying vec2 textureCoordinate;\n" +
				"uniform lowp float sliderValue;\n" +
				"float rand(vec2 co){\n" +
				"    return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
				"}\n" +
				"void main()\n" +
				"{\n" +
				"vec2 iResolution = vec2(1,1);\n" +
				"vec2 samplePosition = textureCoordinate.xy / iResolution.xy;\n" +
				" vec4 texColor = vec4(0);\n" +
				"    // get position to sample\n" +
				"    float whiteNoise = 9999.0;\n" +
				"    \n" +
				" // Jitter each line left and right\n" +
				"    samplePosition.x = samplePosition.x+(rand(vec2(offset,textureCoordinate.y))-0.5)/64.0;\n" +
				"    // Jitter the whole picture up and down\n" +
				"    samplePosition.y = samplePosition.y+(rand(vec2(offset))-0.5)/32.0;\n" +
				"    // Slightly add color noise to each line\n" +
				"    texColor = texColor + (vec4(-0.5)+vec4(rand(vec2(textureCoordinate.y,offset)),rand(vec2(textureCoordinate.y,offset+1.0)),rand(vec2(textureCoordinate.y,offset+2.0)),0))*sliderValue;\n" +
				"   \n" +
				"    // Either sample the texture, or just make the pixel white (to get the staticy-bit at the bottom)\n" +
				"    whiteNoise = rand(vec2(floor(samplePosition.y*80.0),floor(samplePosition.x*50.0))+vec2(offset,0));\n" +
				"    if (whiteNoise > 11.5-30.0*samplePosition.y || whiteNoise < 1.5-5.0*samplePosition.y) {\n" +
				"        // Sample the texture.\n" +
				"    texColor = texColor + texture2D(inputImageTexture,samplePosition);\n" +
				"    } else {\n" +
				"        // Use white. (I'm adding here so the color noise still applies)\n" +
				"        texColor = vec4(1);\n" +
				"    }\n" +
				"gl_FragColor = texColor;\n" +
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
		mMix = v;
	}

	@Override
	protected void onDraw() {
		super.onDraw();

		long time = System.currentTimeMillis() - mStartTime;
		if (time > 20000) {
			mStartTime = System.currentTimeMillis();
		}

		// Same clock as the other renders: radians at 0.75 turns per second, restarting after 20
		// s.
		mOffset = time / 1000f * 2f * 3.14159f * 0.75f;
	}
}
