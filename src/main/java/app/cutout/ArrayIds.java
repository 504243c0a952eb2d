package app.cutout;

import com.fenvaro.lib.photos.editor.R;

/** The cutout shapes' outlines (SVG path data), one string array per shape group. */
public final class ArrayIds {
    private ArrayIds() {
    }

    public static final int PATH_DATA_0 = R.array.cutout_path_data_0;
    public static final int PATH_DATA_1 = R.array.cutout_path_data_1;
    public static final int PATH_DATA_2 = R.array.cutout_path_data_2;
    public static final int PATH_DATA_3 = R.array.cutout_path_data_3;
    public static final int PATH_DATA_4 = R.array.cutout_path_data_4;
    public static final int PATH_DATA_5 = R.array.cutout_path_data_5;

    /** The second cutout dialog's shapes (CutoutDialogFragment). */
    public static final int shapePaths = R.array.cutout_shape_paths;
}
