package n4;

import com.fenvaro.lib.photos.editor.R;

/** Sizes of the photo editor's panels. */
public final class DimenRes {
    private DimenRes() {
    }

    /** The collage panel's three border steps: the space between the cells. */
    public static final int borderInnerSmall = R.dimen.collage_border_inner_small;
    public static final int borderInnerMedium = R.dimen.collage_border_inner_medium;
    public static final int borderInnerLarge = R.dimen.collage_border_inner_large;
}
