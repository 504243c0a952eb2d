package com.fenvaro.lib.photos.editor.brush;

/** What the doodle brush on the picture tells its panel (BrushCategoryFragment). */
public interface OnBrushListener {

    /** What undo and redo can do now: 1 only redo, 2 only undo, 3 neither, 0 both. */
    void onUndoRedoStateChanged(int state);

    /** The keyboard of the text brush's input is to be hidden. */
    void requestHideKeyboard(boolean hide);

    /** Drawing is locked (the brush and style lists and tools are not to be used) or unlocked. */
    void onDrawingLockChanged(boolean lock);

    /** The colour picked from the picture with the colour picker. */
    void onColorPicked(int color);

    /** The colour picker was turned off. */
    void resetColorPicker();
}
