package styles;

import com.fenvaro.lib.photos.editor.R;

/** Array resources of the cutout composer's outline presets (names and corner radii, in row order). */
public final class StyleArrays {
    public static final int STROKE_NAMES = R.array.cutout_stroke_names;
    public static final int STROKE_RADII = R.array.cutout_stroke_radii;

    private StyleArrays() {
    }
}
