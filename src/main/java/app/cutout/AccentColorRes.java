package app.cutout;

import com.fenvaro.lib.photos.editor.R;

/** Accent colours of the cutout views. */
public final class AccentColorRes {
    private AccentColorRes() {
    }

    /** The brush and outline colour (blue, 88 alpha over the picture). */
    public static final int Blue88 = R.color.cutout_accent_blue;

    /** The accent of the cutout screens (bars, chosen titles). */
    public static final int accent = R.color.cutout_accent;

    /** The cutout surfaces' overlay and guide colour. */
    public static final int accentColor = R.color.cutout_accent_blue;
    /** The shade over the parts cut away. */
    public static final int shadow = R.color.cutout_shadow;
    /** The fill of the shape being placed. */
    public static final int shapeFill = R.color.cutout_shape_fill;
}
