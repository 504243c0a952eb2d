/*
 * Enumerates the ten modes a DragState can record. allDragModes returns every constant in
 * declaration order.
 */
package com.fenvaro.timeline.rangeview;

import androidx.annotation.NonNull;

public enum DragMode {
    DRAGGING_LEFT_TOGGLE,
    DRAGGING_RIGHT_TOGGLE,
    DRAGGING_SEEK_TOGGLE,
    DRAGGING_CONFLICT_LEFT_SEEK_TOGGLE,
    DRAGGING_CONFLICT_RIGHT_SEEK_TOGGLE,
    DRAGGING_CONFLICT_ALL_TOGGLE,
    NO_DRAGGING,
    DRAGGING_RANGE_END,
    DRAGGING_SEEK_END,
    DRAGGING_END;

    DragMode() {
    }

    @NonNull
    public static DragMode[] allDragModes() {
        return new DragMode[]{DRAGGING_LEFT_TOGGLE, DRAGGING_RIGHT_TOGGLE, DRAGGING_SEEK_TOGGLE, DRAGGING_CONFLICT_LEFT_SEEK_TOGGLE, DRAGGING_CONFLICT_RIGHT_SEEK_TOGGLE, DRAGGING_CONFLICT_ALL_TOGGLE, NO_DRAGGING, DRAGGING_RANGE_END, DRAGGING_SEEK_END, DRAGGING_END};
    }


}
