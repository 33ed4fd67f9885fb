package app.com.balintmaker.rainvideo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slice bar of the trim screen. Values are in milliseconds from 0 to maxValue: the left and right
 * thumbs mark the slice, and a status thumb shows the playing position.
 */
public class VideoSliceSeekBar extends View {

    public static final int NO_THUMB = 0;
    public static final int LEFT_THUMB = 1;
    public static final int RIGHT_THUMB = 2;

    private int maxValue = 100;
    private int leftProgress = 0;
    private int rightProgress = 100;
    private int progressMinDiff = 0;
    private int statusProgress = 0;
    private boolean statusThumbVisible = false;
    private boolean sliceBlocked = false;
    private int selectedThumb = NO_THUMB;
    private final float thumbRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SeekBarChangeListener listener;

    public VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setLeftProgress(int progress) {
        leftProgress = progress;
        invalidate();
    }

    public void setRightProgress(int progress) {
        rightProgress = progress;
        invalidate();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    /**
     * LEFT_THUMB or RIGHT_THUMB while the user drags that thumb, else NO_THUMB.
     */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    /**
     * Shows the status thumb at the playing position; the slice thumbs can't be dragged meanwhile.
     */
    public void videoPlayingProgress(int progress) {
        statusThumbVisible = true;
        statusProgress = progress;
        sliceBlocked = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        statusThumbVisible = false;
        invalidate();
    }

    private float valueToX(int value) {
        float trackWidth = getWidth() - 2 * thumbRadius;
        return thumbRadius + (maxValue > 0 ? trackWidth * value / maxValue : 0);
    }

    private int xToValue(float x) {
        float trackWidth = getWidth() - 2 * thumbRadius;
        int value = trackWidth > 0 ? Math.round((x - thumbRadius) * maxValue / trackWidth) : 0;
        return Math.max(0, Math.min(maxValue, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (sliceBlocked) {
                    return false;
                }
                // The nearer thumb is taken if the touch is within two radii of it.
                float toLeft = Math.abs(x - valueToX(leftProgress));
                float toRight = Math.abs(x - valueToX(rightProgress));
                if (Math.min(toLeft, toRight) > 2 * thumbRadius) {
                    return false;
                }
                selectedThumb = toLeft <= toRight ? LEFT_THUMB : RIGHT_THUMB;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == LEFT_THUMB) {
                    leftProgress = Math.min(xToValue(x), rightProgress - progressMinDiff);
                } else if (selectedThumb == RIGHT_THUMB) {
                    rightProgress = Math.max(xToValue(x), leftProgress + progressMinDiff);
                } else {
                    return false;
                }
                invalidate();
                if (listener != null) {
                    listener.SeekBarValueChanged(leftProgress, rightProgress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedThumb = NO_THUMB;
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float left = valueToX(leftProgress);
        float right = valueToX(rightProgress);

        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(left, y, thumbRadius, paint);
        canvas.drawCircle(right, y, thumbRadius, paint);
        if (statusThumbVisible) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(valueToX(statusProgress), y, thumbRadius / 2, paint);
        }
    }
}
