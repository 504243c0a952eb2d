package app.cutout;

import com.fenvaro.lib.photos.editor.R;

/** Dimensions of the cutout views. */
public final class DimenRes {
    private DimenRes() {
    }

    /** Space kept around the picture in the cutout views. */
    public static final int viewPadding = R.dimen.cutout_view_padding;

    /** Radius of the touch point drawn in the cutout view. */
    public static final int point_radius = R.dimen.cutout_point_radius;
    public static final int DIMENS_1_DP = R.dimen.cutout_dimens_1dp;
}
