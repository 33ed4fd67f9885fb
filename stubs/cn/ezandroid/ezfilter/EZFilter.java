package cn.ezandroid.ezfilter;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;

import cn.ezandroid.ezfilter.core.FilterRender;
import cn.ezandroid.ezfilter.core.RenderPipeline;
import cn.ezandroid.ezfilter.environment.TextureFitView;

/**
 * Stand-in for EZFilter's entry point (see FilterRender in core), in the library's documented
 * form EZFilter.input(source).addFilter(filter).into(view).
 */
public class EZFilter {

    public static Builder input(Bitmap bitmap) {
        return new Builder(bitmap, null, null);
    }

    public static Builder input(Uri video) {
        return new Builder(null, video, null);
    }

    /**
     * The camera is dropped and only its preview size is kept, so no preview frames come from it,
     * unlike EZFilter.
     */
    public static Builder input(Camera camera, Camera.Size previewSize) {
        return new Builder(null, null, previewSize);
    }

    public static class Builder {

        private final Bitmap mBitmap;
        private final RenderPipeline mPipeline;

        private Builder(Bitmap bitmap, Uri video, Camera.Size previewSize) {
            mBitmap = bitmap;
            mPipeline = new RenderPipeline(bitmap, video, previewSize);
        }

        public Builder addFilter(FilterRender filter) {
            mPipeline.addFilter(filter);
            return this;
        }

        public RenderPipeline into(TextureFitView view) {
            view.setImageBitmap(mBitmap);
            view.setPipeline(mPipeline);
            return mPipeline;
        }
    }
}
