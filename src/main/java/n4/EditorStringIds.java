/*
 * Short names for the editor's string resources; the private constructor keeps the class a holder
 * of constants.
 */
package n4;

import com.fenvaro.lib.photos.editor.R;

/** Texts of the photo editor's panels. */
public final class EditorStringIds {
    private EditorStringIds() {
    }

    public static final int default_title = R.string.editor_default_title;
    /** The double exposure layer's name in the layer list. */
    public static final int DUAL_EXPOSURE = R.string.photo_editor_double_exposure;
    public static final int save_message = R.string.editor_save_message;
    public static final int share_title = R.string.editor_share_title;
    /**
     * The seven tool labels from rotate_left to saturation match DrawableRes2's seven icons one
     * for one by name.
     */
    public static final int rotate_left = R.string.editor_tool_rotate_left;
    public static final int rotate_right = R.string.editor_tool_rotate_right;
    public static final int flip_horizontal = R.string.editor_tool_flip_horizontal;
    public static final int flip_vertical = R.string.editor_tool_flip_vertical;
    public static final int reset = R.string.editor_tool_reset;
    public static final int opacity = R.string.editor_tool_opacity;
    public static final int saturation = R.string.editor_tool_saturation;
    /**
     * Only the second and third sticker tabs have a label here, matching DrawableRes's
     * stickerSecondTab and stickerThirdTab.
     */
    public static final int stickerSecondTab = R.string.editor_sticker_tab_photo;
    public static final int stickerThirdTab = R.string.editor_sticker_tab_text;
    /**
     * The border, ratio and collage labels share the editor_layout_ prefix in the resources.
     */
    public static final int layoutBorder = R.string.editor_layout_border;
    public static final int layoutRatio = R.string.editor_layout_ratio;
    public static final int layoutCollage = R.string.editor_layout_collage;
}
