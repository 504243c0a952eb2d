package res;

import com.fenvaro.lib.photos.editor.R;

/** Drawables of the photo editor's brush panels in the light theme. */
public final class DrawableRes2 {
    private DrawableRes2() {
    }

    /** The compare button (hold to see the picture without the panel's work). */
    public static final int compare_themed = R.drawable.mosaic_compare;
}
