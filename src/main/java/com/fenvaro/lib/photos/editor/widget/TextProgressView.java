/*
 * Draws a slider from 0 to max and turns touches into a value. onDraw and onTouchEvent share one
 * track geometry: the thumb's radius is a quarter of the height, and the track is inset by that
 * radius at both ends. A drag reports start, then each real change, then stop. setProgress and
 * setMax move the thumb quietly, without calling the listener.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider from 0 to max that draws its track, the filled part and a round thumb, and
 * tells its listener when a drag starts, moves and ends.
 */
public class TextProgressView extends View {

    /**
     * Start and stop are called once per touch, on down and on up or cancel. Changes are called
     * only when the value actually differs.
     */
    public interface SeekBarProgressClickListener {
        void onStartTrackingTouch(TextProgressView seekBar, int progress);

        void onProgressChanged(TextProgressView seekBar, int progress);

        void onStopTrackingTouch(TextProgressView seekBar, int progress);
    }

    /** The same events under the text panel's names: tap (drag starts), change, release. */
    public interface ProgressListener extends SeekBarProgressClickListener {
        void onProgressTap(TextProgressView progressView, int progress);

        void onProgressReleased(TextProgressView progressView, int progress);

        /**
         * Routes the generic start and stop events to the text panel's names, so an implementer
         * writes only tap, change and release.
         */
        @Override
        default void onStartTrackingTouch(TextProgressView seekBar, int progress) {
            onProgressTap(seekBar, progress);
        }

        @Override
        default void onStopTrackingTouch(TextProgressView seekBar, int progress) {
            onProgressReleased(seekBar, progress);
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never below 1, so the divisions in onDraw and onTouchEvent cannot divide by zero.
     */
    private int max = 100;
    private int progress;
    private int bgColor = Color.GRAY;
    private int progressColor = Color.WHITE;
    private int thumbColor = Color.WHITE;
    private SeekBarProgressClickListener listener;

    public TextProgressView(Context context) {
        this(context, null);
    }

    public TextProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarProgressClickListener(SeekBarProgressClickListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        // Progress is clamped again, so lowering max from 100 to 50 also brings a progress of 80
        // down to 50.
        this.max = Math.max(1, max);
        setProgress(progress);
    }

    public int getMax() {
        return max;
    }

    /** Moves the thumb without telling the listener (as code, not the user, moved it). */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        invalidate();
    }

    private float radius() {
        // At least 1 px, even when the view has no height yet.
        return Math.max(1f, getHeight() / 4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float cy = getHeight() / 2f;
        // The track ends are inset by the thumb's radius, so the thumb stays inside the view at 0
        // and at max.
        float left = getPaddingLeft() + r;
        float right = getWidth() - getPaddingRight() - r;
        // Example: a view 200 wide and 40 high with no padding gives r = 10, a track from 10 to
        // 190, and x = 100 at a progress of 50 out of 100.
        float x = left + (right - left) * progress / max;
        paint.setStrokeWidth(r / 2f);
        paint.setColor(bgColor);
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setColor(progressColor);
        canvas.drawLine(left, cy, x, cy, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(x, cy, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float r = radius();
        float left = getPaddingLeft() + r;
        float right = getWidth() - getPaddingRight() - r;
        // Maps the touch x back onto the same track; with that view, x = 145 gives round(135 / 180
        // * 100) = 75. When the view is too narrow to have a track, progress stays as it is.
        int value = right > left ? Math.round((event.getX() - left) / (right - left) * max) : progress;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag over once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Start is reported with the value from before the jump to the finger.
                if (listener != null) listener.onStartTrackingTouch(this, progress);
                moveTo(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(value);
                // Stop is reported after the last move, so it carries the final value.
                if (listener != null) listener.onStopTrackingTouch(this, progress);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int value) {
        value = Math.max(0, Math.min(max, value));
        // Returns early when the value is unchanged, so moves inside one step send no change
        // events.
        if (value == progress) return;
        progress = value;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, progress);
    }
}
