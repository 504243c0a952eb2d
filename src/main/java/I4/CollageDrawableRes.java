package I4;

import com.fenvaro.lib.photos.editor.R;

/** Pictures of the collage panel. */
public final class CollageDrawableRes {
    private CollageDrawableRes() {
    }

    /** The ratio cell before a ratio is picked (the collage starts at 1:1). */
    public static final int ratioIcon = R.drawable.collage_ratio_1_1;
}
