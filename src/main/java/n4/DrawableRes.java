/*
 * Gives the editor's panels short names for the library's drawable resources. Each constant only
 * copies an R value, so renaming a resource means changing just its right-hand side.
 */
package n4;

import com.fenvaro.lib.photos.editor.R;

/** Pictures of the photo editor's panels. */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int next_button_background = R.drawable.editor_next_button_background;
    public static final int ic_next = R.drawable.editor_ic_next;
    public static final int thumbnail_fallback = R.drawable.editor_thumbnail_fallback;
    /**
     * The second and third tab icons pair with EditorStringIds.stickerSecondTab and
     * stickerThirdTab, which share their resource suffixes.
     */
    public static final int stickerFirstTab = R.drawable.editor_sticker_tab_stickers;
    public static final int stickerSecondTab = R.drawable.editor_sticker_tab_photo;
    public static final int stickerThirdTab = R.drawable.editor_sticker_tab_text;

    // The collage panel's tool cells.
    public static final int borderNone = R.drawable.collage_border_none;
    /**
     * borderSmall, borderMedium and borderLarge line up by name with DimenRes's borderInnerSmall,
     * borderInnerMedium and borderInnerLarge.
     */
    public static final int borderSmall = R.drawable.collage_border_small;
    public static final int borderMedium = R.drawable.collage_border_medium;
    public static final int borderLarge = R.drawable.collage_border_large;
    public static final int collageIcon = R.drawable.collage_tool_collage;
    public static final int customIcon = R.drawable.collage_tool_custom;

    /** The editor elements' control icons (primary: flip, secondary: scale and turn). */
    public static final int ic_primary_control = R.drawable.element_control_primary;
    public static final int ic_secondary_control = R.drawable.element_control_secondary;
}
