/*
 * Holds one immutable drag snapshot: the active DragMode and the x and y read from the MotionEvent
 * it was built from. The for* factories fix the mode to the left, right or seek toggle drag, and
 * noDrag supplies the idle state.
 */
package com.fenvaro.timeline.rangeview;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

public final class DragState {
    @NonNull
    public final DragMode mode;

    public final float touchX;
    public final float touchY;

    public DragState(
            @NonNull DragMode mode,
            float touchX,
            float touchY
    ) {
        this.mode = mode;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @NonNull
    public static DragState fromEvent(
            @NonNull DragMode mode,
            @NonNull MotionEvent event
    ) {
        // getX and getY read the event's first pointer, relative to the view, so a second finger
        // does not change the stored point.
        return new DragState(mode, event.getX(), event.getY());
    }

    @NonNull
    public static DragState noDrag() {
        // The zero coordinates are filler only, so check mode before reading touchX.
        return new DragState(DragMode.NO_DRAGGING, 0f, 0f);
    }

    @NonNull
    public static DragState forLeftToggle(@NonNull MotionEvent event) {
        return fromEvent(DragMode.DRAGGING_LEFT_TOGGLE, event);
    }

    @NonNull
    public static DragState forRightToggle(@NonNull MotionEvent event) {
        return fromEvent(DragMode.DRAGGING_RIGHT_TOGGLE, event);
    }

    @NonNull
    public static DragState forSeekToggle(@NonNull MotionEvent event) {
        return fromEvent(DragMode.DRAGGING_SEEK_TOGGLE, event);
    }

    @NonNull
    public DragMode getMode() {
        return mode;
    }

    public float getTouchX() {
        return touchX;
    }

}
