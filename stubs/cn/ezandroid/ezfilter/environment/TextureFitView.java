package cn.ezandroid.ezfilter.environment;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ezandroid.ezfilter.core.RenderPipeline;

/**
 * Stand-in for EZFilter's TextureFitView (see FilterRender in core): it shows the input picture
 * as it is and runs one frame of its pipeline's renders each time it draws.
 */
public class TextureFitView extends ImageView {

    private RenderPipeline mPipeline;

    public TextureFitView(Context context) {
        super(context);
    }

    public TextureFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPipeline(RenderPipeline pipeline) {
        mPipeline = pipeline;
        invalidate();
    }

    /**
     * Shows the unfiltered picture even after the renders run, unlike EZFilter's view, a
     * TextureView that shows rendered output.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mPipeline != null) {
            mPipeline.onDrawFrame();
        }
        super.onDraw(canvas);
    }
}
