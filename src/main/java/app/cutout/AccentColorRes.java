package app.cutout;

import com.fenvaro.lib.photos.editor.R;

/** Accent colours of the cutout views. */
public final class AccentColorRes {
    private AccentColorRes() {
    }

    /** The brush and outline colour (blue, 88 alpha over the picture). */
    public static final int Blue88 = R.color.cutout_accent_blue;
}
