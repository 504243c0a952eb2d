package editor;

import app.filter.FilterParams;
import state.EditorState;

/**
 * What the blur panel (BlurEditFragment) drives on the picture: the lens blur (a sharp circle,
 * blurred outside it) and the hand-painted blur (strokes on the picture, blurred under them), with
 * undo/redo of the strokes. The host (EditorHost.getBlurPresenter) gives it.
 */
public interface BlurPresenter {
    /** The lens tab. */
    int TAB_LENS = 2;
    /** The hand tab. */
    int TAB_HAND = 3;

    /**
     * Shows the tab's blur on the picture; with close, the panel confirmed on the lens tab: the
     * lens blur shown is kept.
     */
    void selectTab(int tab, EditorState.TuneType type, boolean close);

    /** Brush radius of the hand blur, in pixels of the picture as shown. */
    void setRadius(float radius);

    /** Paints strokes only while active (the panel is showing). */
    void setActive(boolean active);

    /** Drops what the panel did and not kept: the picture shows its kept edits again. */
    void restore();

    /** Shows the lens blur with these settings (not kept yet). */
    void applyParams(FilterParams params);

    /** Starts hand painting with these settings on the given tab. */
    void previewHand(FilterParams params, int tab);

    /** The hand blur's strength changed: the strokes show with it. */
    void previewParams(FilterParams params);

    /** Ends hand painting (the strokes stay until kept or dropped). */
    void stopPreview();

    /** The panel is done; ready when what it made was handed over to be kept. */
    void setReady(boolean ready);

    /** Scale from the picture as shown to the picture as saved. */
    float getScale();

    /** Undoes the last stroke; gives the new mode (ModeListener). */
    int getLeftMode();

    /** Redoes the last undone stroke; gives the new mode. */
    int getRightMode();

    /** Clears the strokes; gives the new mode. */
    int resetMode(boolean keepRedo);

    /** Shows the strokes painted so far with the current strength. */
    void applyHand();
}
