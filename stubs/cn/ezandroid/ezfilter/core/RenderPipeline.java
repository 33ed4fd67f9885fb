package cn.ezandroid.ezfilter.core;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;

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
 * recording is an MP4 of the preview size and the recorded length, of the blank frames the camera
 * gives, made by the machine's ffmpeg command.
 */
public class RenderPipeline {

    private final Bitmap mBitmap;
    private final Uri mVideo;
    private final Camera.Size mPreviewSize;
    private final List<FilterRender> mFilters = new ArrayList<>();
    private String mRecordPath;
    private long mRecordStart;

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
        // Copies bytes only, so the added filters never touch the file, unlike EZFilter, which
        // writes the rendered frames.
        try (InputStream in = new FileInputStream(mVideo.getPath()); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public void startRecording(String path) {
        mRecordPath = path;
        mRecordStart = SystemClock.elapsedRealtime();
    }

    /**
     * Writes the recording, blank frames of the preview size for the recorded length, by ffmpeg;
     * does nothing when this pipeline is not recording.
     */
    public void stopRecording() {
        if (mRecordPath == null) {
            return;
        }
        // The length follows SystemClock, which Robolectric moves on when the main looper is
        // idled, so idling one second gives a file of about one second; EZFilter records the
        // frames it really rendered.
        double seconds = (SystemClock.elapsedRealtime() - mRecordStart) / 1000.0;
        String size = mPreviewSize.width + "x" + mPreviewSize.height;
        try {
            new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=black:s=" + size
                    + ":d=" + seconds, "-pix_fmt", "yuv420p", mRecordPath).inheritIO().start().waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        mRecordPath = null;
    }
}
