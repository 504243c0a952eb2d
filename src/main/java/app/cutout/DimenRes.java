package app.cutout;

import com.fenvaro.lib.photos.editor.R;

/** Dimensions of the cutout views. */
public final class DimenRes {
    private DimenRes() {
    }

    /** Space kept around the picture in the cutout views. */
    public static final int viewPadding = R.dimen.cutout_view_padding;
}
