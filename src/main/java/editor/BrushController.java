package editor;

import android.graphics.drawable.Drawable;

/**
 * The doodle brush on the picture, as the brush panel (BrushCategoryFragment) drives it. Brush
 * types: 0-4 and 6-10 colour strokes, 5 text along the stroke, 11 a style's pictures stamped along
 * the stroke, 12 the eraser (wipes doodle strokes off).
 */
public interface BrushController {

    void setBrush(int color, int type, int size);

    void setTextBrush(String text, int color, int type, int size);

    void setEraser(int type, int size);

    void setStyleBrush(int index, int color, int type, int size, Drawable[] drawables);

    /** The brush size as a fraction of its largest (tracking: the slider is being dragged). */
    void setSizeRatio(float ratio, boolean tracking);

    /** While held, the picture shows without the doodle. */
    void setHoldPressed(boolean pressed);

    /** Fills the picture with the brush colour (a stroke of its own). */
    void fill();

    /** Undoes the last stroke; returns what undo/redo can do then (OnBrushListener's states). */
    int undo();

    int redo();

    /** The next tap on the picture picks the brush colour. */
    void setColorPickerEnabled(boolean enabled);

    /** The panel went away without its buttons: the strokes drawn in it are dropped. */
    void cancel();

    /** The panel's cancel or confirm: drawing ends, the strokes stay on the picture. */
    void exit();
}
