package editor;

/**
 * Hears what the undo/redo buttons of a brush panel (blur, skin) can do now. The mode is 1 when
 * only redo is possible, 2 when only undo is, 3 when neither is, and 0 when both are.
 */
public interface ModeListener {
    int MODE_BOTH = 0;
    int MODE_REDO_ONLY = 1;
    int MODE_UNDO_ONLY = 2;
    int MODE_NONE = 3;

    void onModeChanged(int mode);

    /** The mode for the given undo/redo availability. */
    static int modeOf(boolean canUndo, boolean canRedo) {
        if (canUndo && canRedo) return MODE_BOTH;
        if (canUndo) return MODE_UNDO_ONLY;
        if (canRedo) return MODE_REDO_ONLY;
        return MODE_NONE;
    }
}
