package res;

import com.fenvaro.lib.photos.editor.R;

/** Sizes of the photo editor's panels. */
public final class DimenRes {
    private DimenRes() {
    }

    /** Corner radius of the splicing covers (app.adapters.FreeBackgroundAdapter2). */
    public static final int cornerRadius = R.dimen.shop_cover_corner;
    /** A new text element's text size and starting box, and the extra height per line of the Rubik Mono font (TextElement). */
    public static final int textDefaultSize = R.dimen.text_element_default_size;
    public static final int textDefaultWidth = R.dimen.text_element_default_width;
    public static final int textDefaultHeight = R.dimen.text_element_default_height;
    public static final int textLineExtraHeight = R.dimen.text_element_line_extra_height;

    /** Space between the collage shop's option rows (app.shop.ShopFragment). */
    public static final int item_spacing = R.dimen.shop_option_spacing;

    /** Corner radius of the shop tabs' covers (app.adapters.LimitedBackgroundAdapter). */
    public static final int backgroundCorner = R.dimen.shop_cover_corner;

    /** The hand blur's starting brush radius. */
    public static final int blur_default_radius = R.dimen.blur_default_radius;

    /** The skin brush's starting size. */
    public static final int skin_brush_size = R.dimen.skin_brush_size;
    /** The doodle element's (torbelia.TorbeLia) smallest size. */
    public static final int brush_min_size = R.dimen.torbe_brush_min_size;
    public static final int itemSpacing = R.dimen.photo_editor_text_item_spacing;

    // The mosaic panel's texture list.
    public static final int mosaic_icon_radius = R.dimen.mosaic_icon_radius;
    public static final int mosaic_icon_size = R.dimen.mosaic_icon_size;
    public static final int thumbnailSize = R.dimen.mosaic_icon_size;

    // The collage settings' tab rows and ratio list (LayoutCollageAdapter, LayoutTopAdapter, LayoutRadioAdapter).
    public static final int defaultItemSpacing = R.dimen.layout_tab_default_spacing;
    public static final int radioItemSize = R.dimen.layout_radio_item_size;

    // The double-exposure panel's strip (DualExposureFragment).
    public static final int filter_item_size = R.dimen.dual_filter_item_size;
    public static final int filter_corner_radius = R.dimen.dual_filter_corner_radius;

    // A background row of the background panels (app.adapter2.BackgroundAdapter).
    public static final int backgroundCornerRadius = R.dimen.free_background_item_corner;
    public static final int backgroundItemHeight = R.dimen.free_background_item_height;
    public static final int backgroundItemWidth = R.dimen.free_background_item_width;

    /** Poster and simple cover cells (app.adapter2.PosterCoverAdapter, SimpleCoverAdapter). */
    public static final int coverCornerRadius = R.dimen.pe_catbg_cover_corner;
    public static final int coverWidth = R.dimen.pe_catbg_cover_width;
    public static final int coverHeight = R.dimen.pe_catbg_cover_height;
    public static final int wideCoverCornerRadius = R.dimen.pe_catbg_wide_cover_corner;
    public static final int wideCoverWidth = R.dimen.pe_catbg_wide_cover_width;
    public static final int wideCoverHeight = R.dimen.pe_catbg_wide_cover_height;

    /** The poster cell's handle (ImageTransformView). */
    public static final int handle_size = R.dimen.poster_handle_size;

    /** A new collage layer's borders (app.splicing.CollageLayer). */
    public static final int collage_outer_border = R.dimen.collage_outer_border;
    public static final int collage_inner_border = R.dimen.collage_inner_border;
    public static final int collage_border_gap = R.dimen.collage_border_gap;

    /** Smallest size a splicing cell's picture is drawn at (SplicingElement). */
    public static final int elementMinSize = R.dimen.splicing_element_min_size;

    // The single picture layer (app.splicing.SingleImageLayer).
    public static final int focusRadius = R.dimen.single_focus_radius;
    public static final int handleRadius = R.dimen.single_handle_radius;
    public static final int guideDotRadius = R.dimen.single_guide_dot_radius;
    public static final int brushSize = R.dimen.single_brush_size;
    public static final int blurRadius = R.dimen.single_brush_blur_radius;
    public static final int outlineWidth = R.dimen.single_outline_width;
}
