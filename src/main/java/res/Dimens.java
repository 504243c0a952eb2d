package res;

import com.fenvaro.lib.photos.editor.R;

/** Sizes of the crop box's handles. */
public final class Dimens {
    private Dimens() {
    }

    public static final int cornerHandleRadius = R.dimen.crop_corner_handle_radius;
    public static final int edgeHandleThickness = R.dimen.crop_edge_handle_thickness;
    public static final int edgeHandleLength = R.dimen.crop_edge_handle_length;
}
