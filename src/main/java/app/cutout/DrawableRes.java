package app.cutout;

import com.fenvaro.lib.photos.editor.R;

/** Pictures of the cutout views. */
public final class DrawableRes {
    private DrawableRes() {
    }

    /** The checkerboard shown behind the transparent parts of a cutout. */
    public static final int bg = R.drawable.cutout_checker_background;

    /** The second cutout dialog's shape colours (CutoutDialogFragment), one per shape. */
    public static final int shapeColor1 = R.drawable.cutout_shape_color_1;
    public static final int shapeColor2 = R.drawable.cutout_shape_color_2;
    public static final int shapeColor3 = R.drawable.cutout_shape_color_3;
    public static final int shapeColor4 = R.drawable.cutout_shape_color_4;
    public static final int shapeColor5 = R.drawable.cutout_shape_color_5;
    public static final int shapeColor6 = R.drawable.cutout_shape_color_6;
    public static final int shapeColor7 = R.drawable.cutout_shape_color_7;
    public static final int shapeColor8 = R.drawable.cutout_shape_color_8;
    public static final int shapeColor9 = R.drawable.cutout_shape_color_9;
    public static final int shapeColor10 = R.drawable.cutout_shape_color_10;
    public static final int shapeColor11 = R.drawable.cutout_shape_color_11;
    public static final int shapeColor12 = R.drawable.cutout_shape_color_12;
    /** The picture shown behind the cutout in the dialog's background mode. */
    public static final int defaultBackground = R.drawable.default_background;

    /** The tile repeated behind the cutout surfaces (the checkerboard). */
    public static final int backgroundTile = R.drawable.cutout_checker_background;
    /** The picture behind the cutout in preview. */
    public static final int previewBackground = R.drawable.cutout_checker_background;
    /** The shape frame's handles: delete (top left), rotate and scale (bottom right), confirm (top right). */
    public static final int deleteHandle = R.drawable.cutout_handle_delete;
    public static final int rotateHandle = R.drawable.cutout_handle_rotate;
    public static final int confirmHandle = R.drawable.cutout_handle_confirm;
    /** The icons on the shape frame: rotate, scale, move. */
    public static final int rotateIcon = R.drawable.cutout_handle_rotate;
    public static final int scaleIcon = R.drawable.cutout_handle_scale;
    public static final int moveIcon = R.drawable.cutout_handle_move;

    /** BaseCutoutView2's names for the shape frame's handles. */
    public static final int topLeftHandle = R.drawable.cutout_handle_delete;
    public static final int topRightHandle = R.drawable.cutout_handle_confirm;
    public static final int bottomLeftHandle = R.drawable.cutout_handle_rotate;
}
