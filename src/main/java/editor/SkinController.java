package editor;

import app.filter.FilterParams;

/**
 * The skin smoothing brush on the picture, as the skin panel (CategorySkinFragment) drives it:
 * touch painting on or off, the brush size and strength, undo/redo of the strokes. The host
 * (EditorHost.getSkinController) gives it.
 */
public interface SkinController {
    void setBrushSize(float size);

    /** Strokes are painted on the picture only while touch is enabled. */
    void setTouchEnabled(boolean enabled);

    /** Starts brushing with this filter and strength (the panel's hand mode). */
    void applyFilter(FilterParams params, int mode);

    /** The brush strength changed. */
    void updateFilter(FilterParams params);

    /** Undoes the last stroke; gives the new undo/redo mode (ModeListener). */
    int undo();

    /** Redoes the last undone stroke; gives the new mode. */
    int redo();

    /** Drops the strokes painted. */
    void cancel();

    /** Ends brushing: the strokes painted stay for getBrushData. */
    void confirm();

    /** Clears the strokes after they were handed over; slider is true in the panel's slider mode. */
    void reset(boolean slider);

    /** The strokes painted so far (kept with the panel's entry). */
    Object getBrushData();
}
