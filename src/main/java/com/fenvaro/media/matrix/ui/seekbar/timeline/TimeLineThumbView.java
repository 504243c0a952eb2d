/*
 * Holds the TimeLineManager whose adapter it shows, hands out that manager's clip list, and can
 * switch off touch handling. The touch flag gates both RecyclerView touch entry points, so item
 * touch listeners and scrolling stop together.
 */
package com.fenvaro.media.matrix.ui.seekbar.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import app.overlay.TimeLine;
import app.timeline3.TimeLineManager;

/**
 * The strip of clip thumbnails inside a timeline seekbar: a horizontal RecyclerView whose adapter
 * is the TimeLineManager's ConcatAdapter (one TimelineAdapter per clip).
 */
public class TimeLineThumbView extends RecyclerView {
    /**
     * Null until setTimeLineAdapterWrapper is called. getTimeLines handles that case, but the
     * getter then returns null.
     */
    private TimeLineManager timeLineAdapterWrapper;
    private boolean touchEnable = true;

    public TimeLineThumbView(@NonNull Context context) {
        this(context, null);
    }

    public TimeLineThumbView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineThumbView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimeLineManager getTimeLineAdapterWrapper() {
        return timeLineAdapterWrapper;
    }

    /** Takes the manager and shows its current adapter. */
    public void setTimeLineAdapterWrapper(TimeLineManager manager) {
        this.timeLineAdapterWrapper = manager;
        // The adapter is read once, at this call, and the view keeps showing that adapter object.
        setAdapter(manager.getAdapter());
    }

    public List<TimeLine> getTimeLines() {
        return timeLineAdapterWrapper == null ? Collections.emptyList() : timeLineAdapterWrapper.getTimeLines();
    }

    public boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnable = enable;
    }

    public boolean isTouchEnable() {
        return touchEnable;
    }

    /**
     * When touch is disabled, this returns false without calling super. RecyclerView then passes
     * nothing to its OnItemTouchListeners, such as a seekbar's gesture listener, and starts no
     * scroll.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return touchEnable && super.onInterceptTouchEvent(e);
    }

    /**
     * Returning false here also leaves the whole gesture to the parent views.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return touchEnable && super.onTouchEvent(e);
    }
}
