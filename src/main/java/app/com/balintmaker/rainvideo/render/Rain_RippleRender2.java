/*
 * Distorts the input texture with an animated ripple: a fragment shader samples the image at a
 * position pushed by ripple normals, and the only value this class feeds it is the float uniform
 * offset. The constructor installs the shader and starts a wall clock. initShaderHandles resolves
 * the uniform location, and onDraw turns elapsed time into seconds in mOffset. bindShaderValues
 * uploads whatever mOffset currently holds, so a frame uses the value from the most recent onDraw.
 */
package app.com.balintmaker.rainvideo.render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class Rain_RippleRender2 extends FilterRender {

	/**
	 * Must match the uniform name declared in the shader string. Otherwise glGetUniformLocation
	 * returns -1, GL ignores uploads to that location and the animation freezes.
	 */
	private String UNIFORM_OFFSET = "offset";

	private float mOffset;
	private long mStartTime;
	/**
	 * Location of the offset uniform, valid only for the program handle it was queried from.
	 */
	private int mOffsetHandler;

	public Rain_RippleRender2() {
		super();
		// With iResolution fixed at (1,1), ps is 1 and uv equals textureCoordinate. When iMouse.z
		// is not positive, the center comes from get_center, which only changes when floor(offset
		// + 1) changes, so the ripple jumps to a new spot once per second. fract(offset) sweeps
		// the ripple scale from 1 to 101 within each second.
		setFragmentShader("precision highp float;\n" +
				"varying lowp vec2 textureCoordinate;\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"uniform float offset;\n" +
				"uniform vec4  iMouse;   \n" +
				"#define CORRECT_TEXTURE_SIZE 0\n" +
				"#define TEXTURE_DOWNSCALE 2.0\n" +
				"lowp vec2 iResolution = vec2(1.0,1.0);\n" +
				"#define VIEW_HEIGHT 0\n" +
				"#define VIEW_NORMALS 0\n" +
				"#define CHEAP_NORMALS 0\n" +
				"\n" +
				"#define nsin(x) (sin(x) * 0.5 + 0.5)\n" +
				"\n" +
				"float rand(vec2 uv, float t) {\n" +
				"    float seed = dot(uv, vec2(12.3435, 25.3746));\n" +
				"    return fract(sin(seed) * 234536.3254 + t);\n" +
				"}\n" +
				"\n" +
				"vec2 scale_uv(vec2 uv, vec2 scale, vec2 center) {\n" +
				"\treturn (uv - center) * scale + center;\n" +
				"}\n" +
				"\n" +
				"vec2 scale_uv(vec2 uv, vec2 scale) {\n" +
				"    return scale_uv(uv, scale, vec2(0.5));\n" +
				"}\n" +
				"\n" +
				"float create_ripple(vec2 coord, vec2 ripple_coord, float scale, float radius, float range, float height) {\n" +
				"\tfloat dist = distance(coord, ripple_coord);\n" +
				"    return sin(dist / scale) * height * smoothstep(dist - range, dist + range, radius);\n" +
				"}\n" +
				"\n" +
				"vec2 get_normals(vec2 coord, vec2 ripple_coord, float scale, float radius, float range, float height) {\n" +
				"    return vec2(\n" +
				"        create_ripple(coord + vec2(1.0, 0.0), ripple_coord, scale, radius, range, height) -\n" +
				"        create_ripple(coord - vec2(1.0, 0.0), ripple_coord, scale, radius, range, height),\n" +
				"        create_ripple(coord + vec2(0.0, 1.0), ripple_coord, scale, radius, range, height) -\n" +
				"        create_ripple(coord - vec2(0.0, 1.0), ripple_coord, scale, radius, range, height)\n" +
				"    ) * 0.5;\n" +
				"}\n" +
				"\n" +
				"vec2 get_center(vec2 coord, float t) {\n" +
				"    t = floor(t + 1.0);\n" +
				"    return vec2(\n" +
				"        nsin(t - cos(t + 2354.2345) + 2345.3),\n" +
				"        nsin(t + cos(t - 2452.2356) + 1234.0)\n" +
				"    ) * iResolution.xy;\n" +
				"}\n" +
				"\n" +
				"void main(){\n" +
				"vec2 ps = vec2(1.0) / iResolution.xy;\n" +
				"    vec2 uv = textureCoordinate * ps;\n" +
				"    #if CORRECT_TEXTURE_SIZE\n" +
				"    vec2 tex_size = vec2(textureSize(inputImageTexture, 0));\n" +
				"    uv = scale_uv(uv, (iResolution.xy / tex_size) * float(TEXTURE_DOWNSCALE));\n" +
				"    #endif\n" +
				"    float timescale = 1.0;\n" +
				"    float t = fract(offset * timescale);\n" +
				"    vec2 center = (iMouse.z > 0.0) ? iMouse.xy : get_center(textureCoordinate, offset * timescale);\n" +
				"    vec2 normals = get_normals(textureCoordinate, center, t * 100.0 + 1.0, 100.0, 200.0, 1000.0);\n" +
				"    gl_FragColor = vec4(normals, 0.5, 1.0);\n" +
				"    gl_FragColor = texture2D(inputImageTexture, uv + normals * ps);\n" +
				"}");

		// Base for the elapsed time computed in onDraw.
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

		long time = System.currentTimeMillis() - mStartTime;
		// Whole seconds plus fraction, e.g. 12345 ms elapsed gives 12.345.
		float offset = time / 1000.0f;
		// After 20 s the base is reset, but this frame still sends the old value, e.g. 20.5. The
		// next frame restarts near 0, which keeps offset small for the shader's float math.
		if (offset >= 20.0f) {
			mStartTime = System.currentTimeMillis();
		}

		mOffset = offset;
	}
}
