package cn.ezandroid.ezfilter.core;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for EZFilter's RenderPipeline (see FilterRender): one input (a picture, a video file or
 * a camera) through its renders. Nothing is rendered, so its output is its input unchanged: the
 * picture, a copy of the video file, or a blank frame of the camera's preview size; a camera's
 * recording writes nothing.
 */
public class RenderPipeline {

    private final Bitmap mBitmap;
    private final Uri mVideo;
    private final Camera.Size mPreviewSize;
    private final List<FilterRender> mFilters = new ArrayList<>();

    public RenderPipeline(Bitmap bitmap, Uri video, Camera.Size previewSize) {
        mBitmap = bitmap;
        mVideo = video;
        mPreviewSize = previewSize;
    }

    public void addFilter(FilterRender filter) {
        mFilters.add(filter);
    }

    /**
     * One frame through every render, in the order they were added.
     */
    public void onDrawFrame() {
        for (FilterRender filter : mFilters) {
            filter.onDrawFrame();
        }
    }

    /**
     * The output picture, or null for a video.
     */
    public Bitmap output() {
        if (mBitmap != null) {
            return mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        if (mPreviewSize != null) {
            return Bitmap.createBitmap(mPreviewSize.width, mPreviewSize.height, Bitmap.Config.ARGB_8888);
        }
        return null;
    }

    /**
     * Writes the output video to path.
     */
    public void output(String path) throws IOException {
        try (InputStream in = new FileInputStream(mVideo.getPath()); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public void startRecording(String path) {
    }

    public void stopRecording() {
    }
}
