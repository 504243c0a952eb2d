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

    /** The cutout surfaces' dashed outline: line width and dash length. */
    public static final int dashStrokeWidth = R.dimen.cutout_dash_stroke_width;
    public static final int dashWidth = R.dimen.cutout_dash_width;
    /** Size of the shape frame's corner handles. */
    public static final int handleSize = R.dimen.cutout_handle_size;
    /** Radius of the shape's pivot mark. */
    public static final int pivotRadius = R.dimen.cutout_pivot_radius;
    /** Radius of the brush point (the same as point_radius). */
    public static final int pointRadius = R.dimen.cutout_point_radius;
    public static final int touchPointRadius = R.dimen.cutout_point_radius;
}
