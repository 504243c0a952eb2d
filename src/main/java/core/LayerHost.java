package core;

/**
 * What a layer's panels change on the picture element in one of its cells (a splicing or poster
 * cell): corner rounding, opacity, border width and the cell's mode. Each element takes the
 * changes it supports; the others are ignored.
 */
public interface LayerHost {
    /** Corner rounding of the cell (the panel's slider progress). */
    default void setFillet(int progress) {
    }

    default void setAlpha(int alpha) {
    }

    default void onOpacityChanged(int opacity) {
    }

    default void onBorderChanged(int width) {
    }

    default void onModeChanged(int mode) {
    }
}
