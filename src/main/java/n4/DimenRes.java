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

    /** The cutout sticker's smallest size and its outline's width, dash and shadow. */
    public static final int element_min_size = R.dimen.cutout_sticker_min_size;
    public static final int stroke_width = R.dimen.cutout_sticker_stroke_width;
    public static final int dash_size = R.dimen.cutout_sticker_dash_size;
    public static final int shadow_width = R.dimen.cutout_sticker_shadow_width;
}
