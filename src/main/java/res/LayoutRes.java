package res;

import com.fenvaro.lib.photos.editor.R;

/** Layouts of the photo editor's list items. */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int categoryFxItem = R.layout.photo_editor_item_category_fx;

    /** A row of the layer list (app.adapter2.LayerAdapter). */
    public static final int itemLayer = R.layout.photo_editor_item_layer;

    public static final int categoryItem = R.layout.photo_editor_item_background_group;

    /** A free background row (app.adapters.FreeBackgroundAdapter): the cover row. */
    public static final int freeBackgroundItem = R.layout.item_shop_cover;

    // A splicing cover row (app.adapters.FreeBackgroundAdapter2) and the splicing tab's light and
    // dark pages (app.shop.SecondTabFragment).
    public static final int backgroundItem = R.layout.item_shop_cover2;
    public static final int fragment_shop_default = R.layout.fragment_shop_splicing_default;
    public static final int fragment_shop_white = R.layout.fragment_shop_splicing_white;

    // The collage shop's tabs (app.shop.ShopFragment), their tab labels and option rows.
    public static final int fragment_shop = R.layout.fragment_shop_tabs;
    public static final int tab_item_dark = R.layout.item_shop_tab_dark;
    public static final int tab_item_white = R.layout.item_shop_tab_white;
    public static final int selectableItem = R.layout.item_shop_option;
    public static final int choiceItem = R.layout.item_shop_option;

    /** The poster shop page (PosterShopActivity, AllPosterActivity). */
    public static final int activityPoster = R.layout.activity_poster_shop;

    // The shop's group list (app.shop.ShopListFragment: light and dark pages; NameListAdapter's
    // grid and list rows) and its update dialog.
    public static final int shopListWhite = R.layout.fragment_shop_list_white;
    public static final int shopListDefault = R.layout.fragment_shop_list_default;
    public static final int nameItemGrid = R.layout.item_shop_group_grid;
    public static final int nameItemList = R.layout.item_shop_group_list;
    public static final int updateDialog = R.layout.dialog_shop_update;
    /** A poster/cover row of the shop tabs (app.adapters.LimitedBackgroundAdapter). */
    public static final int limitedBackgroundItem = R.layout.item_shop_cover;

    /** The shell's sticker group grid (app.shop.StickerGridFragment). */
    public static final int stickerGrid = R.layout.fragment_sticker_grid;

    public static final int iconTextItem = R.layout.item_icon_text;
    public static final int fragment_category_tune = R.layout.fragment_category_tune;
    public static final int item_tune = R.layout.item_tune;
    public static final int fragment_blur_edit = R.layout.fragment_blur_edit;
    public static final int fragment_category_skin = R.layout.fragment_category_skin;
    public static final int thumbnailItem = R.layout.item_sticker_thumbnail;
    public static final int thumbnailSquare = R.layout.item_sticker_thumbnail_square;
    public static final int fragmentNewText = R.layout.fragment_new_text;
    public static final int itemTypeface = R.layout.item_typeface;
    public static final int tabItem = R.layout.item_text_tab;

    /** The mosaic panel and a texture of its list. */
    public static final int fragment_mosaic = R.layout.fragment_mosaic;
    public static final int itemMosaic = R.layout.item_mosaic;

    /** One label of the layout kinds row (app.adapter2.LayoutAdapter). */
    public static final int itemLayoutBottom = R.layout.item_layout_bottom;

    /** The free-background shop (FreeBackgroundActivity) and its grid (app.shop.ShopGridFragment). */
    public static final int activityFreeBackground = R.layout.activity_free_background;
    public static final int shopGrid = R.layout.fragment_shop_grid;

    // The collage settings' tab rows and ratio list.
    public static final int itemCollageLayout = R.layout.item_layout_collage_tab;
    public static final int itemTopLayout = R.layout.item_layout_top_tab;
    public static final int itemRadioLayout = R.layout.item_layout_radio;
    public static final int itemRadioIconLayout = R.layout.item_layout_radio_icon;

    /** The double-exposure panel (DualExposureFragment). */
    public static final int fragment_dual_exposure = R.layout.fragment_dual_exposure;

    /** A title of the cutout composer's title row (app.adapter2.CutoutTitleAdapter). */
    public static final int itemCutoutTitle = R.layout.item_cutout_title;
    /** The free-background panel (FreeBackgroundFragment). */
    public static final int W = R.layout.free_background_fragment;

    /** The doodle brush panel (BrushCategoryFragment) and a row of its style list. */
    public static final int fragmentBrushCategory = R.layout.fragment_brush_category;
    public static final int styleItem = R.layout.item_brush_style;

    // Poster and simple cover cells, shape thumbnails, colour cells (app.adapter2.PosterCoverAdapter,
    // SimpleCoverAdapter, ThumbnailAdapter3; app.adapters.ColorAdapter).
    public static final int posterCoverItem = R.layout.pe_catbg_poster_cover;
    public static final int posterCoverItemWide = R.layout.pe_catbg_poster_cover_wide;
    public static final int coverItem = R.layout.pe_catbg_cover;
    public static final int thumbItem = R.layout.pe_catbg_thumb;
    public static final int thumbItemLarge = R.layout.pe_catbg_thumb_large;
    public static final int colorItem = R.layout.pe_catbg_color_item;
    /** The collage background panel (CategoryBackgroundFragment). */
    public static final int fragmentCategoryBackground = R.layout.pebg_category_background;
    /** The layer list popup (LayerPopup). */
    public static final int LAYER_POPUP = R.layout.layer_popup;
    /** The layouts panel (LayoutsFragment). */
    public static final int fragmentLayouts = R.layout.layouts_fragment_layouts;

    /** The second art filter panel (ArtFilterFragment2). */
    public static final int editor_fragment_art_filter = R.layout.editor_fragment_art_filter;
}
