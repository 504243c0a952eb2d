/*
 * Maps timeline time to pixels linearly across a track inset by the padding and one handle width
 * on each side, and uses that one mapping both to draw and to read touches. setTimeLine derives
 * the length and clamps the three progress values into it, and the setters keep leftProgress no
 * greater than rightProgress. A touch picks its target once on ACTION_DOWN; each later move goes
 * through moveTo, which clamps, stores, reports to the listener and redraws.
 */
package com.fenvaro.media.matrix.ui.seekbar.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.overlay.TimeLine;

/**
 * A range seekbar over one clip's timeline (written: the first commit names it but does not hold
 * it; the trim panel and the music edit panel use it). Progress values are µs of the timeline
 * given by {@link #setTimeLine}, from 0 to its length (endUs - startUs). The left and right
 * handles mark a range; the play marker shows the playhead. In range mode 1 the range is what is
 * kept (drawn highlighted); in range mode 0 the range is what is cut out (the outside is
 * highlighted). Dragging a handle or the marker reports through {@link OnRangeChangedListener}.
 */
public class TimeLineRangeSeekbar extends View {

    /** Callbacks of a drag: the handle moved, the marker moved, a touch began or ended. */
    public interface OnRangeChangedListener {
        /**
         * Called only during a drag, with the clamped value; setLeftProgress and the other setters
         * never call the listener.
         */
        void onLeftProgressChanged(TimeLineRangeSeekbar seekBar, long progress);

        void onRightProgressChanged(TimeLineRangeSeekbar seekBar, long progress);

        void onPlayProgressChanged(TimeLineRangeSeekbar seekBar, long progress);

        /**
         * Called on ACTION_DOWN before the first move callback of the same touch.
         */
        void onStartTrackingTouch(TimeLineRangeSeekbar seekBar);

        /**
         * Called on both ACTION_UP and ACTION_CANCEL.
         */
        void onStopTrackingTouch(TimeLineRangeSeekbar seekBar);
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_PLAY = 3;

    /** Shortest range the handles may enclose (µs). */
    public static final long MIN_RANGE_US = 100_000L;

    private TimeLine timeLine;
    /**
     * endUs minus startUs, floored at 0; when it is 0, touches are ignored and every progress
     * draws at the track's start.
     */
    private long duration;
    private long leftProgress;
    private long rightProgress;
    private long playProgress;
    /**
     * Any value other than 0 draws as keep mode.
     */
    private int rangeMode = 1;
    private int rangeColor = Color.parseColor("#FFD54F");
    private Drawable waveDrawable;
    private OnRangeChangedListener listener;
    /**
     * Set on ACTION_DOWN and reset on up or cancel; with DRAG_NONE, moveTo neither stores nor
     * redraws.
     */
    private int dragging = DRAG_NONE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * 12 dp; the track is inset by this much on each side, so the handles, drawn outside the
     * range, stay inside the view.
     */
    private final float handleWidth;

    public TimeLineRangeSeekbar(Context context) {
        this(context, null);
    }

    public TimeLineRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleWidth = 12 * context.getResources().getDisplayMetrics().density;
    }

    /** Shows the clip; the handles go to its kept range (trimStart..trimEnd, clamped to it). */
    public void setTimeLine(TimeLine timeLine) {
        this.timeLine = timeLine;
        // For example, startUs 2_000_000 and endUs 7_000_000 give a duration of 5_000_000, and
        // progress runs from 0 to 5_000_000.
        duration = Math.max(0L, timeLine.getEndUs() - timeLine.getStartUs());
        leftProgress = clamp(timeLine.getTrimStart(), 0L, duration);
        // A trimEnd of 0 or less means the clip is untrimmed, so the range runs to the end.
        long end = timeLine.getTrimEnd() <= 0 ? duration : timeLine.getTrimEnd();
        // The lower bound of leftProgress keeps the right handle from sitting before the left one.
        rightProgress = clamp(end, leftProgress, duration);
        // The marker keeps its earlier position, clamped into the new length.
        playProgress = clamp(playProgress, 0L, duration);
        invalidate();
    }

    public TimeLine getTimeLine() {
        return timeLine;
    }

    /** The timeline's length (µs), the largest progress. */
    public long getDuration() {
        return duration;
    }

    public long getLeftProgress() {
        return leftProgress;
    }

    public void setLeftProgress(long progress) {
        leftProgress = clamp(progress, 0L, duration);
        // The right handle is pushed along rather than refused; MIN_RANGE_US is not applied here.
        if (rightProgress < leftProgress) rightProgress = leftProgress;
        invalidate();
    }

    public long getRightProgress() {
        return rightProgress;
    }

    public void setRightProgress(long progress) {
        rightProgress = clamp(progress, 0L, duration);
        if (leftProgress > rightProgress) leftProgress = rightProgress;
        invalidate();
    }

    public long getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(long progress) {
        playProgress = clamp(progress, 0L, duration);
        invalidate();
    }

    /** 1: the range between the handles is kept; 0: it is cut out. */
    public int getRangeMode() {
        return rangeMode;
    }

    public void setRangeMode(int mode) {
        rangeMode = mode;
        invalidate();
    }

    public void setRangeColor(int color) {
        rangeColor = color;
        invalidate();
    }

    public void setTimeLineWaveDrawable(Drawable drawable) {
        waveDrawable = drawable;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private static long clamp(long v, long min, long max) {
        return Math.max(min, Math.min(max, v));
    }

    private float trackWidth() {
        // With a width of 400 px, no padding and density 2, handleWidth is 24 and the track is
        // 352; the floor of 1 keeps progressAt from dividing by zero.
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleWidth);
    }

    private float xOf(long progress) {
        if (duration <= 0) return getPaddingLeft() + handleWidth;
        // With that track and a duration of 5_000_000, progress 2_500_000 maps to 24 + 176 = 200.
        return getPaddingLeft() + handleWidth + trackWidth() * progress / (float) duration;
    }

    private long progressAt(float x) {
        // The inverse of xOf; a touch left of the track gives 0 and one right of it gives
        // duration.
        float f = (x - getPaddingLeft() - handleWidth) / trackWidth();
        return clamp((long) (f * duration), 0L, duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float l = xOf(leftProgress);
        float r = xOf(rightProgress);
        float start = xOf(0);
        float end = xOf(duration);
        if (waveDrawable != null) {
            // The wave spans the whole timeline, not just the range.
            waveDrawable.setBounds((int) start, (int) top, (int) end, (int) bottom);
            waveDrawable.draw(canvas);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rangeColor);
        // The alpha is set after setColor, which would otherwise bring back the colour's own full
        // alpha.
        paint.setAlpha(90);
        if (rangeMode == 0) {
            rect.set(start, top, l, bottom);
            canvas.drawRect(rect, paint);
            rect.set(r, top, end, bottom);
            canvas.drawRect(rect, paint);
        } else {
            rect.set(l, top, r, bottom);
            canvas.drawRect(rect, paint);
        }
        paint.setAlpha(255);
        // The left handle sits just left of l and the right one just right of r, so neither covers
        // the range.
        rect.set(l - handleWidth, top, l, bottom);
        canvas.drawRect(rect, paint);
        rect.set(r, top, r + handleWidth, bottom);
        canvas.drawRect(rect, paint);
        paint.setColor(Color.WHITE);
        // The marker is 4 px wide, centred on the playhead.
        float p = xOf(playProgress);
        canvas.drawRect(p - 2, top, p + 2, bottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The hit centres are the middles of the handles; the left one is tested first, so
                // it wins when the two are close together.
                float l = xOf(leftProgress) - handleWidth / 2;
                float r = xOf(rightProgress) + handleWidth / 2;
                if (Math.abs(x - l) <= handleWidth) dragging = DRAG_LEFT;
                else if (Math.abs(x - r) <= handleWidth) dragging = DRAG_RIGHT;
                else dragging = DRAG_PLAY;
                // Stops a parent from taking over the gesture, such as a scrolling container.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                // Moving on down makes a tap on the track jump the marker (or handle) there at
                // once.
                moveTo(x);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = DRAG_NONE;
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float x) {
        long p = progressAt(x);
        switch (dragging) {
            case DRAG_LEFT:
                // For example, with rightProgress 1_000_000 the left handle stops at 900_000; with
                // rightProgress under MIN_RANGE_US it is pinned at 0.
                leftProgress = clamp(p, 0L, Math.max(0L, rightProgress - MIN_RANGE_US));
                if (listener != null) listener.onLeftProgressChanged(this, leftProgress);
                break;
            case DRAG_RIGHT:
                // With duration 5_000_000 and leftProgress 4_950_000, the lower bound is capped at
                // 5_000_000, so the range can end up shorter than MIN_RANGE_US.
                rightProgress = clamp(p, Math.min(duration, leftProgress + MIN_RANGE_US), duration);
                if (listener != null) listener.onRightProgressChanged(this, rightProgress);
                break;
            case DRAG_PLAY:
                // The marker is not held between the handles.
                playProgress = p;
                if (listener != null) listener.onPlayProgressChanged(this, playProgress);
                break;
            default:
                return;
        }
        invalidate();
    }
}
