/*
 * Cutout text ids under short names, as the cutout views read them.
 */
package app.cutout;

import com.fenvaro.lib.photos.editor.R;

/** Texts of the cutout views. */
public final class StringRes {
    private StringRes() {
    }

    public static final int tip_use_magic_selection_first = R.string.cutout_tip_use_magic_selection_first;

    /**
     * Taken from the mosaic tool's strings.
     */
    public static final int brush_size = R.string.mosaic_brush_size;

    public static final int blend_title = R.string.dual_blend_title;
}
