package theme;

import com.fenvaro.lib.photos.editor.R;

/** Colours of the editor's cutout view. */
public final class ColorRes {
    private ColorRes() {
    }

    /** Shade over the parts of the picture the cutout leaves out. */
    public static final int shadow_color = R.color.cutout_shadow_color;
}
