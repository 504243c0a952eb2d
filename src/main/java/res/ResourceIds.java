/*
 * Maps view ids of the photo editor's list rows and editing panels, including effect categories,
 * layers, tune, blur, skin, mosaic, double exposure, cutout, free background, brush, collage
 * background, layer popup, layouts and art filter, from the library's R.id class into static int
 * fields. Each field is set once from R.id when the class initializes, and the class has no other
 * state and no methods. Some ids here are also held by IdRes under other names, and some names
 * here also appear in IdRes with different ids, so take the field from the holder that matches the
 * layout being inflated.
 */
package res;

import com.fenvaro.lib.photos.editor.R;

/** View ids of the photo editor's list items. */
public final class ResourceIds {
    /**
     * Private and not called in the class, so the holder cannot be instantiated from other
     * classes; all access goes through the static fields.
     */
    private ResourceIds() {
    }

    // A row of the effect categories (app.adapter2.CategoryFxAdapter).
    public static final int categoryIcon = R.id.category_fx_icon;
    /**
     * All four effect category fields map to ids with the category_fx prefix, which is also the
     * name of LayoutRes.categoryFxItem's layout.
     */
    public static final int categoryLabel = R.id.category_fx_label;
    public static final int categoryColor = R.id.category_fx_color;
    public static final int categoryContainer = R.id.category_fx_container;

    // A row of the layer list (app.adapter2.LayerAdapter).
    public static final int layerThumbnail = R.id.layer_item_thumbnail;
    /**
     * The five layer row ids share the layer_item prefix; layerSelect, layerToggle and
     * layerPreview are separate ids, so a listener set on one view does not cover the others.
     */
    public static final int layerEdit = R.id.layer_item_edit;
    public static final int layerSelect = R.id.layer_item_select;
    public static final int layerToggle = R.id.layer_item_toggle;
    public static final int layerPreview = R.id.layer_item_preview;

    // The background panels' thumbnail rows (app.adapter2.ThumbnailAdapter, CategoryAdapter2).
    public static final int thumbnailImage = R.id.sticker_thumbnail;
    /**
     * thumbnailImage above reuses R.id.sticker_thumbnail, the id IdRes.stickerThumbnail also
     * holds, while thumbnailBorder, groupImage and groupBorder each have an id of their own.
     */
    public static final int thumbnailBorder = R.id.thumbnail_border;
    public static final int groupImage = R.id.background_group_image;
    public static final int groupBorder = R.id.background_group_border;

    /**
     * iconImage, iconTitle and iconContainer map to icon_text ids, the same prefix as
     * LayoutRes.iconTextItem's item_icon_text layout.
     */
    public static final int iconImage = R.id.icon_text_image;
    public static final int iconTitle = R.id.icon_text_title;
    public static final int iconContainer = R.id.icon_text_container;
    /**
     * From tune_panel through skin_undo, each field name equals its R id name, so a search for
     * either one finds both.
     */
    public static final int tune_panel = R.id.tune_panel;
    public static final int tune_list = R.id.tune_list;
    public static final int tune_seek_layout = R.id.tune_seek_layout;
    public static final int tune_name = R.id.tune_name;
    public static final int tune_value = R.id.tune_value;
    public static final int tune_reset = R.id.tune_reset;
    public static final int tune_seek_bar = R.id.tune_seek_bar;
    /**
     * Grain has a label, value and seek bar id for each of amount and size, plus one grain_reset
     * id shared by both settings.
     */
    public static final int grain_layout = R.id.grain_layout;
    public static final int grain_reset = R.id.grain_reset;
    public static final int grain_amount_label = R.id.grain_amount_label;
    public static final int grain_amount_value = R.id.grain_amount_value;
    public static final int grain_amount_seek_bar = R.id.grain_amount_seek_bar;
    public static final int grain_size_label = R.id.grain_size_label;
    public static final int grain_size_value = R.id.grain_size_value;
    public static final int grain_size_seek_bar = R.id.grain_size_seek_bar;
    public static final int tune_bottom_bar = R.id.tune_bottom_bar;
    public static final int tune_close = R.id.tune_close;
    public static final int tune_ok = R.id.tune_ok;
    /**
     * tune_item_icon, tune_item_name and tune_item_value are different R ids from tune_name and
     * tune_value above, so a row and the seek area each need their own lookup.
     */
    public static final int tune_item_icon = R.id.tune_item_icon;
    public static final int tune_item_name = R.id.tune_item_name;
    public static final int tune_item_value = R.id.tune_item_value;
    /**
     * The blur panel has three separate seek bar ids, for intensity, point and size, and three tab
     * ids, blur_tab, blur_second_tab and blur_hand_tab; code that reads one of them must use its
     * exact field.
     */
    public static final int blur_cancel = R.id.blur_cancel;
    public static final int blur_confirm = R.id.blur_confirm;
    public static final int blur_tab = R.id.blur_tab;
    public static final int blur_second_tab = R.id.blur_second_tab;
    public static final int blur_intensity_seek_bar = R.id.blur_intensity_seek_bar;
    public static final int blur_intensity_value = R.id.blur_intensity_value;
    public static final int blur_title = R.id.blur_title;
    public static final int blur_bottom_bar = R.id.blur_bottom_bar;
    public static final int blur_hand_tab = R.id.blur_hand_tab;
    public static final int blur_size_panel = R.id.blur_size_panel;
    public static final int blur_decrease = R.id.blur_decrease;
    public static final int blur_increase = R.id.blur_increase;
    public static final int blur_reset = R.id.blur_reset;
    public static final int blur_apply = R.id.blur_apply;
    public static final int blur_point_seek_bar = R.id.blur_point_seek_bar;
    public static final int blur_size_seek_bar = R.id.blur_size_seek_bar;
    public static final int blur_size_text = R.id.blur_size_text;
    public static final int blur_size_layout = R.id.blur_size_layout;
    public static final int blur_caption = R.id.blur_caption;
    public static final int blur_footnote = R.id.blur_footnote;
    /**
     * The skin ids are ordered alphabetically by name rather than by position on screen, so
     * skin_undo and skin_redo are far apart; add new ones in the same order.
     */
    public static final int skin_cancel = R.id.skin_cancel;
    public static final int skin_confirm = R.id.skin_confirm;
    public static final int skin_hand_mode = R.id.skin_hand_mode;
    public static final int skin_label = R.id.skin_label;
    public static final int skin_point_seek_bar = R.id.skin_point_seek_bar;
    public static final int skin_progress = R.id.skin_progress;
    public static final int skin_redo = R.id.skin_redo;
    public static final int skin_root = R.id.skin_root;
    public static final int skin_seek_bar = R.id.skin_seek_bar;
    public static final int skin_smooth_mode = R.id.skin_smooth_mode;
    public static final int skin_tab_layout = R.id.skin_tab_layout;
    public static final int skin_title = R.id.skin_title;
    public static final int skin_undo = R.id.skin_undo;

    // The mosaic panel (MosaicFragment) and its texture list (app.adapter2.MosaicAdapter).
    public static final int mosaic_brush = R.id.mosaic_brush;
    /**
     * mosaic_seekbar and mosaic_degree_seekbar are two distinct seek bar ids on the panel, and
     * mosaic_undo, mosaic_redo and mosaic_compare are three separate buttons.
     */
    public static final int mosaic_eraser = R.id.mosaic_eraser;
    public static final int mosaic_recycler = R.id.mosaic_recycler;
    public static final int mosaic_seekbar = R.id.mosaic_seekbar;
    public static final int mosaic_cancel = R.id.mosaic_cancel;
    public static final int mosaic_ok = R.id.mosaic_ok;
    public static final int mosaic_title = R.id.mosaic_title;
    public static final int mosaic_undo = R.id.mosaic_undo;
    public static final int mosaic_redo = R.id.mosaic_redo;
    public static final int mosaic_compare = R.id.mosaic_compare;
    public static final int mosaic_main = R.id.mosaic_main;
    public static final int mosaic_size_text = R.id.mosaic_size_text;
    public static final int mosaic_more = R.id.mosaic_more;
    public static final int mosaic_degree_seekbar = R.id.mosaic_degree_seekbar;
    /**
     * The texture row's fields switch to camelCase names and the mosaic_item id prefix, which
     * tells them apart from the panel's mosaic_ ids above.
     */
    public static final int mosaicImage = R.id.mosaic_item_image;
    public static final int mosaicProgress = R.id.mosaic_item_progress;
    public static final int mosaicDownload = R.id.mosaic_item_download;
    public static final int mosaicCheck = R.id.mosaic_item_check;
    public static final int mosaicContainer = R.id.mosaic_item_container;

    /** The label of a layout kinds row item (item_layout_bottom). */
    public static final int layoutText = R.id.layout_text;

    // A background of the free-background shop's grid (item_online_background).
    public static final int iv_background = R.id.online_background_image;
    /**
     * All four fields of the online background cell use iv_ or tv_ names, while their ids use the
     * online_background prefix; iv_selected and iv_download are separate views.
     */
    public static final int iv_selected = R.id.online_background_selected;
    public static final int iv_download = R.id.online_background_download;
    public static final int tv_progress = R.id.online_background_progress;

    // The collage settings' tab rows and ratio list.
    public static final int collageText = R.id.layout_collage_tab_text;
    /**
     * Only the collage tab row has an indicator id; the top tab row names just topText, and the
     * ratio list names an image and a container but no label.
     */
    public static final int collageIndicator = R.id.layout_collage_tab_indicator;
    public static final int topText = R.id.layout_top_tab_text;
    public static final int radioImage = R.id.layout_radio_image;
    public static final int radioContainer = R.id.layout_radio_container;

    // The double-exposure panel (DualExposureFragment) and its strip's items (ThumbnailAdapter4).
    public static final int filter_list = R.id.dual_filter_list;
    /**
     * The double-exposure panel ids all carry the dual_ prefix, while the field names drop it, so
     * search for the id name to find the view in its layout.
     */
    public static final int adjust_tab = R.id.dual_adjust_tab;
    public static final int blend_tab = R.id.dual_blend_tab;
    public static final int cancel_button = R.id.dual_cancel_button;
    public static final int apply_button = R.id.dual_apply_button;
    public static final int mode_group = R.id.dual_mode_group;
    public static final int adjust_panel = R.id.dual_adjust_panel;
    /**
     * mode_first, mode_second and mode_third are three distinct ids named only by position, beside
     * the mode_group id declared before them.
     */
    public static final int mode_first = R.id.dual_mode_first;
    public static final int mode_second = R.id.dual_mode_second;
    public static final int mode_third = R.id.dual_mode_third;
    /**
     * The brightness and blend bars have separate ids, and the panel has a single value_text id.
     */
    public static final int brightness_seek_bar = R.id.dual_brightness_seek_bar;
    public static final int blend_seek_bar = R.id.dual_blend_seek_bar;
    public static final int value_text = R.id.dual_value_text;
    public static final int preview_image = R.id.dual_preview_image;
    public static final int hint_text = R.id.dual_hint_text;
    public static final int placeholder_view = R.id.dual_placeholder_view;
    public static final int loading_bar = R.id.dual_loading_bar;
    public static final int loading_animation = R.id.dual_loading_animation;
    public static final int loading_text = R.id.dual_loading_text;
    public static final int image_overlay = R.id.dual_image_overlay;
    public static final int slider_container = R.id.dual_slider_container;
    public static final int background_layout = R.id.dual_background_layout;
    public static final int title_text = R.id.dual_title_text;
    public static final int subtitle_text = R.id.dual_subtitle_text;
    /**
     * The strip item fields iv_thumbnail, iv_item, tv_label and view_check use the dual_item id
     * prefix, unlike the panel ids above, which use dual_ alone.
     */
    public static final int iv_thumbnail = R.id.dual_item_thumbnail;
    public static final int iv_item = R.id.dual_item_frame;
    public static final int tv_label = R.id.dual_item_label;
    public static final int view_check = R.id.dual_item_check;

    // The cutout composer's title row (app.adapter2.CutoutTitleAdapter) and the cutout shape row
    // (app.adapter2.CutoutShapeAdapter).
    public static final int cutoutTitle = R.id.cutout_title_text;
    /**
     * cutoutIndicator pairs with cutoutTitle in the title row; the four shape fields after it use
     * the cutout_shape prefix and include both a selected view and a border view.
     */
    public static final int cutoutIndicator = R.id.cutout_title_indicator;
    public static final int iv_shape = R.id.cutout_shape_image;
    public static final int iv_shape_selected = R.id.cutout_shape_selected;
    public static final int rl_shape = R.id.cutout_shape_container;
    public static final int view_shape_border = R.id.cutout_shape_border;
    // The free-background panel (FreeBackgroundFragment).
    public static final int J7 = R.id.free_background_J7;
    /**
     * Counting J7 above, there are 22 such fields, each equal to the free_background id that ends
     * in the field's own name; for example, d9 is R.id.free_background_d9, so renaming one field
     * means keeping that id.
     */
    public static final int d9 = R.id.free_background_d9;
    public static final int a9 = R.id.free_background_a9;
    public static final int P3 = R.id.free_background_P3;
    public static final int H3 = R.id.free_background_H3;
    public static final int N3 = R.id.free_background_N3;
    public static final int d8 = R.id.free_background_d8;
    public static final int G3 = R.id.free_background_G3;
    public static final int D3 = R.id.free_background_D3;
    public static final int R3 = R.id.free_background_R3;
    public static final int b9 = R.id.free_background_b9;
    public static final int O3 = R.id.free_background_O3;
    public static final int Q3 = R.id.free_background_Q3;
    public static final int S3 = R.id.free_background_S3;
    public static final int B3 = R.id.free_background_B3;
    public static final int R9 = R.id.free_background_R9;
    public static final int y3 = R.id.free_background_y3;
    public static final int z3 = R.id.free_background_z3;
    public static final int F3 = R.id.free_background_F3;
    public static final int I3 = R.id.free_background_I3;
    public static final int J3 = R.id.free_background_J3;
    public static final int K3 = R.id.free_background_K3;

    // The doodle brush panel (BrushCategoryFragment) and its style row (app.adapter2.StyleAdapter).
    public static final int brushCancel = R.id.brush_cancel;
    /**
     * The brush panel fields run in alphabetical order from brushCancel to brushUndo, and
     * styleThumbnail and styleBadge follow them for the style row.
     */
    public static final int brushCategoryList = R.id.brush_category_list;
    public static final int brushColorPreview = R.id.brush_color_preview;
    public static final int brushColorTab = R.id.brush_color_tab;
    public static final int brushConfirm = R.id.brush_confirm;
    public static final int brushContent = R.id.brush_content;
    public static final int brushEraser = R.id.brush_eraser;
    public static final int brushExtraIcon = R.id.brush_extra_icon;
    public static final int brushFill = R.id.brush_fill;
    public static final int brushHold = R.id.brush_hold;
    public static final int brushList = R.id.brush_list;
    public static final int brushOpacitySeekBar = R.id.brush_opacity_seek_bar;
    public static final int brushPanel = R.id.brush_panel;
    public static final int brushRedo = R.id.brush_redo;
    public static final int brushShapeTab = R.id.brush_shape_tab;
    public static final int brushSizeSeekBar = R.id.brush_size_seek_bar;
    public static final int brushStyleTab = R.id.brush_style_tab;
    public static final int brushTab = R.id.brush_tab;
    public static final int brushTextInput = R.id.brush_text_input;
    public static final int brushTitleIcon = R.id.brush_title_icon;
    public static final int brushTitleText = R.id.brush_title_text;
    public static final int brushToolbar = R.id.brush_toolbar;
    public static final int brushTopLayout = R.id.brush_top_layout;
    public static final int brushUndo = R.id.brush_undo;
    public static final int styleThumbnail = R.id.brush_style_thumbnail;
    public static final int styleBadge = R.id.brush_style_badge;

    // A cut-out background cell (app.adapter2.BackgroundAdapter2) in the shared backgroundItem row.
    public static final int backgroundImage = R.id.shop_cover2_image;
    /**
     * These cells reuse IdRes's shop_cover2 ids under names that do not match them:
     * backgroundImage is IdRes.thumbnail, backgroundIndicator is badge, backgroundContainer is
     * overlay (shop_cover2_status) and backgroundOverlay is cancel (shop_cover2_download), so
     * follow the R id rather than the field name.
     */
    public static final int backgroundIndicator = R.id.shop_cover2_badge;
    public static final int backgroundContainer = R.id.shop_cover2_status;
    public static final int backgroundOverlay = R.id.shop_cover2_download;

    // A choice row (app.adapter2.ChoiceAdapter).
    public static final int choiceImage = R.id.pe_catbg_choice_image;
    /**
     * These are pe_catbg_choice ids, not the shop_option ids that IdRes gives the same names
     * choiceLabel and choiceContainer.
     */
    public static final int choiceLabel = R.id.pe_catbg_choice_label;
    public static final int choiceContainer = R.id.pe_catbg_choice_container;

    // Poster and simple cover cells (app.adapter2.PosterCoverAdapter, SimpleCoverAdapter).
    public static final int posterCover = R.id.pe_catbg_poster_cover;
    /**
     * A poster cell names a cover and a badge, and a simple cover cell names an image and a badge;
     * the two badges are different ids.
     */
    public static final int posterBadge = R.id.pe_catbg_poster_badge;
    public static final int coverImage = R.id.pe_catbg_cover_image;
    public static final int coverBadge = R.id.pe_catbg_cover_badge;

    // A shape thumbnail cell (app.adapter2.ThumbnailAdapter3).
    public static final int thumbImage = R.id.pe_catbg_thumb_image;
    public static final int thumbLabel = R.id.pe_catbg_thumb_label;
    public static final int thumbContainer = R.id.pe_catbg_thumb_container;
    // The collage background panel (CategoryBackgroundFragment).
    public static final int backButton = R.id.pebg_back;
    /**
     * backButton here is pebg_back, not IdRes.backButton (poster_shop_back); blurSeekBar and
     * blurValueText are pebg ids, separate from the blur panel's blur_ ids above.
     */
    public static final int confirmButton = R.id.pebg_confirm;
    public static final int colorToggleButton = R.id.pebg_color_toggle;
    public static final int categoryList = R.id.pebg_category_list;
    public static final int thumbnailList = R.id.pebg_thumbnail_list;
    public static final int colorList = R.id.pebg_color_list;
    public static final int noneButton = R.id.pebg_none;
    public static final int bottomPanel = R.id.pebg_bottom_panel;
    public static final int titleText = R.id.pebg_title;
    public static final int blurSeekBar = R.id.pebg_blur_seek_bar;
    public static final int blurValueText = R.id.pebg_blur_value;
    public static final int imagePanel = R.id.pebg_image_panel;
    public static final int imageLabelText = R.id.pebg_image_label;
    public static final int imageButton = R.id.pebg_image;
    public static final int colorPanel = R.id.pebg_color_panel;
    public static final int colorPickerButton = R.id.pebg_color_picker;
    public static final int customColorIcon = R.id.pebg_custom_color_icon;
    public static final int customColorLabel = R.id.pebg_custom_color_label;
    public static final int collapsedPanel = R.id.pebg_collapsed_panel;
    // The layer list popup (LayerPopup).
    public static final int ADD_BUTTON = R.id.layer_popup_add;
    /**
     * Like the rest, the popup's fields hold ids despite their upper-case names; EMPTY_TEXT and
     * EMPTY_ICON are two separate views.
     */
    public static final int RECYCLER_VIEW = R.id.layer_popup_list;
    public static final int PREVIEW_IMAGE = R.id.layer_popup_preview;
    public static final int EMPTY_TEXT = R.id.layer_popup_empty_text;
    public static final int EMPTY_ICON = R.id.layer_popup_empty_icon;
    // The layouts panel (LayoutsFragment).
    public static final int layoutTop = R.id.layouts_top;
    /**
     * layoutTop, layoutBottom and layoutCenter are view ids, separate from llLayoutCenterLayout
     * and layoutContent, and layoutBottom is unrelated to LayoutRes.itemLayoutBottom, which is a
     * layout id.
     */
    public static final int layoutBottom = R.id.layouts_bottom;
    public static final int layoutCenter = R.id.layouts_center;
    public static final int llLayoutShop = R.id.layouts_shop;
    public static final int llLayoutBackground = R.id.layouts_background;
    public static final int llLayoutsMain = R.id.layouts_main;
    public static final int layoutContent = R.id.layouts_content;
    public static final int llLayoutCenterLayout = R.id.layouts_center_layout;
    public static final int layoutFragment = R.id.layouts_fragment;

    // The second art filter panel (ArtFilterFragment2).
    public static final int filter_layout = R.id.filter_layout;
    /**
     * Every art filter field name equals its R id name; filter_back and filter_cancel are
     * different ids, and so are filter_item_recycler and filter_group_recycler.
     */
    public static final int filter_cancel = R.id.filter_cancel;
    public static final int filter_ok = R.id.filter_ok;
    public static final int filter_item_recycler = R.id.filter_item_recycler;
    public static final int filter_title = R.id.filter_title;
    public static final int filter_group_recycler = R.id.filter_group_recycler;
    public static final int filter_item_layout = R.id.filter_item_layout;
    public static final int filter_back = R.id.filter_back;
    public static final int filter_seekbar = R.id.filter_seekbar;
    public static final int filter_seekbar_value = R.id.filter_seekbar_value;
    public static final int filter_seekbar_layout = R.id.filter_seekbar_layout;
}
