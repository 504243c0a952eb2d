package res;

import com.fenvaro.lib.photos.editor.R;

/** Strings of the photo editor's text panel. */
public final class EditorStringIds {
    private EditorStringIds() {
    }

    // The art filter panel's titles.
    public static final int black_white = R.string.photo_editor_black_white;
    public static final int art_filter = R.string.photo_editor_art_filter;
    /** The text layer's name in the layer list (TextLayer). */
    public static final int text = R.string.layer_text;

    public static final int opacityTitle = R.string.photo_editor_text_opacity;
    public static final int strokeTitle = R.string.photo_editor_text_stroke;
    public static final int shadowTitle = R.string.photo_editor_text_shadow;
    public static final int typefaceName0 = R.string.photo_editor_typeface_0;
    public static final int typefaceName1 = R.string.photo_editor_typeface_1;
    public static final int typefaceName2 = R.string.photo_editor_typeface_2;
    public static final int typefaceName3 = R.string.photo_editor_typeface_3;
    public static final int typefaceName4 = R.string.photo_editor_typeface_4;
    public static final int typefaceName5 = R.string.photo_editor_typeface_5;
    public static final int typefaceName6 = R.string.photo_editor_typeface_6;
    public static final int typefaceName7 = R.string.photo_editor_typeface_7;
    public static final int typefaceName8 = R.string.photo_editor_typeface_8;
    public static final int typefaceName9 = R.string.photo_editor_typeface_9;

    public static final int mosaic_degree = R.string.mosaic_degree;

    // The double-exposure panel (DualExposureFragment).
    public static final int change_image = R.string.dual_change_image;
    public static final int add_image = R.string.dual_add_image;
    public static final int adjust_title = R.string.dual_adjust_title;
    public static final int select_image_first = R.string.dual_select_image_first;
    public static final int blend_normal = R.string.dual_blend_normal;
    public static final int blend_screen = R.string.dual_blend_screen;
    public static final int blend_lighten = R.string.dual_blend_lighten;
    public static final int blend_darken = R.string.dual_blend_darken;
    public static final int blend_overlay = R.string.dual_blend_overlay;
    public static final int blend_add = R.string.dual_blend_add;
    public static final int blend_multiply = R.string.dual_blend_multiply;

    public static final int customBackground = R.string.free_background_custom;

    public static final int defaultBrushText = R.string.brush_default_text;
    /** The doodle element's (torbelia.TorbeLia) text along the stroke. */
    public static final int brush_default_text = R.string.brush_default_text;

    // The layouts panel (LayoutsFragment): its kinds, then its bottom row.
    public static final int layoutPoster = R.string.layouts_poster;
    public static final int layoutCollage = R.string.layouts_collage;
    public static final int layoutFree = R.string.layouts_free;
    public static final int layoutSplicing = R.string.layouts_splicing;
    public static final int bottomLayout = R.string.layouts_bottom_layout;
    public static final int bottomFx = R.string.layouts_bottom_fx;
    public static final int bottomCategory = R.string.layouts_bottom_category;
    public static final int bottomSticker = R.string.layouts_bottom_sticker;
    // The second art filter panel's titles (ArtFilterFragment2).
    public static final int editor_black_white = R.string.photo_editor_black_white;
    public static final int editor_filter = R.string.photo_editor_art_filter;

    /** The single picture layer's name in the layer list (SingleImageLayer). */
    public static final int layerName = R.string.layer_single_image;

    /** A poster swap without two pictures (PosterLayer). */
    public static final int swapFailed = R.string.poster_swap_failed;

    /** The collage layer's name and its swap hint (app.splicing.CollageLayer). */
    public static final int collage_title = R.string.collage_title;
    public static final int collage_swap_hint = R.string.collage_swap_hint;
}
