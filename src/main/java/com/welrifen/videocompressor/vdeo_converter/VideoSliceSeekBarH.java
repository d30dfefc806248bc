/*
 * Keeps the range as two longs between 0 and maxValue and converts them to pixels with toX, inset
 * by one thumb radius at each end. A touch-down picks the thumb nearer the finger and moves it
 * there, following moves drag the same thumb, and lifting or cancelling clears the choice. Every
 * change to either thumb, whether from a touch or a setter, passes through changed, which tells
 * the listener and redraws.
 */
package com.welrifen.videocompressor.vdeo_converter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range of the clip (in milliseconds) and a line at the playing
 * position. A touch moves the nearer thumb; the listener hears every change of the range.
 */
public class VideoSliceSeekBarH extends View {
    public interface SeekBarChangeListener {
        void onSeekBarValueChanged(long leftValue, long rightValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ten density-independent pixels, so the thumbs keep their size across screens.
     */
    private final float thumbRadius;
    private SeekBarChangeListener listener;
    private long maxValue = 100;
    private long leftProgress;
    private long rightProgress = 100;
    /**
     * -1 hides the playing line.
     */
    private long playingProgress = -1;
    /**
     * Smallest gap kept between the thumbs while dragging; the setters don't enforce it.
     */
    private int progressMinDiff;
    private int selectedThumb;
    /**
     * While true, touches aren't consumed and the range stays as set.
     */
    private boolean sliceBlocked;

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** 1 while the left thumb is dragged, 2 for the right one, 0 otherwise. */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    public long getLeftProgress() {
        return leftProgress;
    }

    public void setLeftProgress(long leftProgress) {
        // Stored as given, without clamping to the other thumb or to maxValue.
        this.leftProgress = leftProgress;
        changed();
    }

    public long getRightProgress() {
        return rightProgress;
    }

    public void setRightProgress(long rightProgress) {
        this.rightProgress = rightProgress;
        changed();
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public void updatePlayingProgress(long playingProgress) {
        this.playingProgress = playingProgress;
        invalidate();
    }

    public void resetPlayingProgress() {
        playingProgress = -1;
        invalidate();
    }

    private void changed() {
        if (listener != null) {
            listener.onSeekBarValueChanged(leftProgress, rightProgress);
        }
        invalidate();
    }

    private float toX(long value) {
        // Maps 0..maxValue onto thumbRadius..width-thumbRadius; for example, with width 220 px,
        // radius 10 and max 1000, value 500 lands at 10 + 200*500/1000 = 110. A max of 0 is
        // divided as 1.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * value / Math.max(maxValue, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = toX(leftProgress);
        float right = toX(rightProgress);
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(255, 152, 0));
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(left, y, thumbRadius, paint);
        canvas.drawCircle(right, y, thumbRadius, paint);
        if (playingProgress >= 0) {
            paint.setColor(Color.WHITE);
            canvas.drawLine(toX(playingProgress), 0, toX(playingProgress), getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the left thumb, so two thumbs on the same spot always start with the
                // left one.
                selectedThumb = Math.abs(x - toX(leftProgress)) <= Math.abs(x - toX(rightProgress)) ? 1 : 2;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                // Lift and cancel end the drag without moving either thumb.
                selectedThumb = 0;
                return true;
        }
        // Inverse of toX, truncated: x = 110 in the example above gives 100*1000/200 = 500.
        long value = (long) ((x - thumbRadius) * maxValue / Math.max(getWidth() - 2 * thumbRadius, 1));
        if (selectedThumb == 1) {
            // The left thumb is held between 0 and rightProgress - progressMinDiff.
            leftProgress = Math.max(0, Math.min(value, rightProgress - progressMinDiff));
        } else {
            // The right thumb is held between leftProgress + progressMinDiff and maxValue.
            rightProgress = Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff));
        }
        changed();
        return true;
    }
}
