package app.cutout;

import com.fenvaro.lib.photos.editor.R;

/** Pictures of the cutout views. */
public final class DrawableRes {
    private DrawableRes() {
    }

    /** The checkerboard shown behind the transparent parts of a cutout. */
    public static final int bg = R.drawable.cutout_checker_background;
}
