package cn.ezandroid.ezfilter.core;

/**
 * Stand-in for EZFilter's FilterRender: EZFilter, a GL filter renderer, is not served, and no GL
 * runs here. It keeps the fragment shader's text; each frame that a view draws, the handles are
 * looked up once (initShaderHandles) and then onDraw runs, which binds the shader's values. A plain
 * FilterRender passes its input through.
 */
public class FilterRender {

    protected static final String PASS_THROUGH_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * The GL program; 0 here, as no program is linked.
     */
    protected int mProgramHandle;
    protected String mFragmentShader = PASS_THROUGH_SHADER;
    private boolean mHandlesInitialized;

    /**
     * The text is only kept; nothing compiles or runs it here, so it never changes any output,
     * unlike in EZFilter.
     */
    public void setFragmentShader(String fragmentShader) {
        mFragmentShader = fragmentShader;
    }

    protected void initShaderHandles() {
    }

    protected void bindShaderValues() {
    }

    protected void onDraw() {
        bindShaderValues();
    }

    /**
     * One frame of this render.
     */
    public void onDrawFrame() {
        if (!mHandlesInitialized) {
            mHandlesInitialized = true;
            initShaderHandles();
        }
        onDraw();
    }
}
