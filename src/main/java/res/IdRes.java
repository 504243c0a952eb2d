/*
 * Maps view ids of the photo editor's shop pages, shop rows, text panel, free-background shop and
 * colour cells from the library's R.id class into static int fields, so adapters, fragments and
 * activities read them through one holder. Each field is set once from its R.id value when the
 * class initializes and cannot be reassigned afterwards. Several fields hold the same R id because
 * two adapters inflate one shared row layout, so editing such a view in the layout changes what
 * both names find.
 */
package res;

import com.fenvaro.lib.photos.editor.R;

/** View ids of the photo editor's lists and shop pages. */
public final class IdRes {
    /**
     * Private, and never called here, so the holder cannot be instantiated from other classes and
     * is only read through its static fields.
     */
    private IdRes() {
    }

    // A free background row (app.adapters.FreeBackgroundAdapter): the cover row's views.
    public static final int freeBackgroundImage = R.id.shop_cover_image;
    /**
     * freeBackgroundAction and freeBackgroundPercent share their ids with limitedBackgroundAction
     * and limitedBackgroundPercent below, because LayoutRes gives both adapters the
     * item_shop_cover row.
     */
    public static final int freeBackgroundAction = R.id.shop_cover_download;
    public static final int freeBackgroundPercent = R.id.shop_cover_percent;

    // A splicing cover row (app.adapters.FreeBackgroundAdapter2) and the splicing tab's page
    // (app.shop.SecondTabFragment).
    public static final int thumbnail = R.id.shop_cover2_image;
    /**
     * These shop_cover2 ids are also used by ResourceIds under other names: cancel is
     * backgroundOverlay, overlay is backgroundContainer, badge is backgroundIndicator and
     * thumbnail is backgroundImage, so a change to the item_shop_cover2 row affects both adapters.
     */
    public static final int cancel = R.id.shop_cover2_download;
    public static final int progress = R.id.shop_cover2_progress;
    public static final int percentText = R.id.shop_cover2_percent;
    public static final int overlay = R.id.shop_cover2_status;
    public static final int badge = R.id.shop_cover2_badge;
    /**
     * shop_container and shop_recycler are not shopContainer and shopRecyclerView further down;
     * each pair points at different R ids, so match the name exactly.
     */
    public static final int shop_container = R.id.shop_splicing_container;
    public static final int shop_recycler = R.id.shop_splicing_list;

    // The collage shop's tabs (app.shop.ShopFragment) and its option strips
    // (app.adapters.SelectableListAdapter, ChoiceListAdapter).
    public static final int root_layout = R.id.shop_tabs_root;
    public static final int poster_list = R.id.shop_tabs_poster_list;
    public static final int splicing_list = R.id.shop_tabs_splicing_list;
    public static final int tab_layout = R.id.shop_tabs_tab_layout;
    public static final int view_pager = R.id.shop_tabs_pager;
    public static final int footer_layout = R.id.shop_tabs_footer;
    public static final int tab_title = R.id.shop_tab_title;
    /**
     * The selectable and choice pairs hold the same two ids, because LayoutRes gives
     * selectableItem and choiceItem the same item_shop_option row; for example selectableLabel and
     * choiceLabel find the same view on one row.
     */
    public static final int selectableContainer = R.id.shop_option_container;
    public static final int selectableLabel = R.id.shop_option_label;
    /**
     * ResourceIds also has choiceContainer and choiceLabel, mapped to the pe_catbg_choice ids;
     * both holders use plain ints, so importing the wrong one still compiles.
     */
    public static final int choiceContainer = R.id.shop_option_container;
    public static final int choiceLabel = R.id.shop_option_label;

    /**
     * backButton here is poster_shop_back, while ResourceIds.backButton is pebg_back.
     */
    public static final int backButton = R.id.poster_shop_back;
    public static final int posterTitle = R.id.poster_shop_title;
    /**
     * rootLayout (poster_shop_root) is a different id from root_layout (shop_tabs_root) above; the
     * two names differ only in case and underscore.
     */
    public static final int rootLayout = R.id.poster_shop_root;
    public static final int posterBackgroundLayout = R.id.poster_shop_background;

    // The shop's group list (app.shop.ShopListFragment, app.adapters.NameListAdapter) and its
    // update dialog.
    public static final int shopRecyclerView = R.id.shop_recycler_view;
    public static final int shopContainer = R.id.shop_container;
    public static final int shopToolbar = R.id.shop_toolbar;
    public static final int shopEmptyText = R.id.shop_empty_text;
    public static final int categoryThumbnail = R.id.shop_category_thumbnail;
    public static final int title = R.id.shop_category_title;
    public static final int selectButton = R.id.shop_category_select;
    public static final int updateAppIcon = R.id.shop_update_icon;
    public static final int updateCancel = R.id.shop_update_cancel;
    public static final int updateConfirm = R.id.shop_update_confirm;
    // A poster/cover row of the shop tabs (app.adapters.LimitedBackgroundAdapter).
    public static final int limitedBackgroundImage = R.id.shop_cover_image;
    public static final int limitedBackgroundAction = R.id.shop_cover_download;
    /**
     * downloadProgress and limitedBackgroundStatus exist only in this set; the free-background set
     * above has no field for shop_cover_progress or shop_cover_status.
     */
    public static final int downloadProgress = R.id.shop_cover_progress;
    public static final int limitedBackgroundPercent = R.id.shop_cover_percent;
    public static final int limitedBackgroundStatus = R.id.shop_cover_status;
    // The poster shop page (PosterShopActivity).
    public static final int posterContainer = R.id.poster_shop_container;

    /** The grid of app.shop.StickerGridFragment. */
    public static final int stickerRecyclerView = R.id.sticker_recycler_view;

    /**
     * Holds the same id as ResourceIds.thumbnailImage, R.id.sticker_thumbnail.
     */
    public static final int stickerThumbnail = R.id.sticker_thumbnail;

    // The text panel (fragment_new_text).
    public static final int textRootLayout = R.id.text_root_layout;
    /**
     * Every text panel field has a text prefix and a text_ id, except tabIcon and tabIndicator at
     * the end, whose ids are tab_icon and tab_indicator.
     */
    public static final int textMainLayout = R.id.text_main_layout;
    public static final int textClose = R.id.text_close;
    public static final int textDone = R.id.text_done;
    public static final int textApplyAll = R.id.text_apply_all;
    public static final int textStyleTab = R.id.text_style_tab;
    public static final int textColorTab = R.id.text_color_tab;
    public static final int textSpacingTab = R.id.text_spacing_tab;
    public static final int textApply = R.id.text_apply;
    public static final int textFontList = R.id.text_font_list;
    public static final int textColorLayout = R.id.text_color_layout;
    public static final int textTabLayout = R.id.text_tab_layout;
    public static final int textColorList = R.id.text_color_list;
    public static final int textHint = R.id.text_hint;
    /**
     * The shadow ids come as seek and value pairs for x, y, blur and opacity, and x and y each
     * have a third, progress id; keep these pairs aligned when adding a setting.
     */
    public static final int textShadowXSeek = R.id.text_shadow_x_seek;
    public static final int textShadowYSeek = R.id.text_shadow_y_seek;
    public static final int textShadowXValue = R.id.text_shadow_x_value;
    public static final int textShadowYValue = R.id.text_shadow_y_value;
    public static final int textPanelTitle = R.id.text_panel_title;
    public static final int textValueSeek = R.id.text_value_seek;
    public static final int textValue = R.id.text_value;
    public static final int textHintLayout = R.id.text_hint_layout;
    public static final int textToolLayout = R.id.text_tool_layout;
    public static final int textReset = R.id.text_reset;
    public static final int textLabelList = R.id.text_label_list;
    public static final int textShadowXProgress = R.id.text_shadow_x_progress;
    public static final int textShadowYProgress = R.id.text_shadow_y_progress;
    public static final int textExtraLayout = R.id.text_extra_layout;
    public static final int textShadowBlurSeek = R.id.text_shadow_blur_seek;
    public static final int textShadowBlurValue = R.id.text_shadow_blur_value;
    public static final int textShadowOpacitySeek = R.id.text_shadow_opacity_seek;
    public static final int textShadowOpacityValue = R.id.text_shadow_opacity_value;
    public static final int textSpacingSeek = R.id.text_spacing_seek;
    public static final int textSpacingValue = R.id.text_spacing_value;
    public static final int textAlignLeft = R.id.text_align_left;
    public static final int textAlignCenter = R.id.text_align_center;
    public static final int textAlignRight = R.id.text_align_right;
    public static final int textLineSingle = R.id.text_line_single;
    public static final int textLineDouble = R.id.text_line_double;
    public static final int textActionBar = R.id.text_action_bar;
    public static final int textFooter = R.id.text_footer;
    public static final int textSpacingLayout = R.id.text_spacing_layout;
    public static final int textTitle = R.id.text_title;
    public static final int textSubtitle = R.id.text_subtitle;
    public static final int textColorPick = R.id.text_color_pick;
    public static final int textExtraIcon = R.id.text_extra_icon;
    public static final int textColorPickText = R.id.text_color_pick_text;
    public static final int textColorCircle = R.id.text_color_circle;
    public static final int textShowColorPanel = R.id.text_show_color_panel;
    public static final int tabIcon = R.id.tab_icon;
    public static final int tabIndicator = R.id.tab_indicator;

    // The free-background shop (FreeBackgroundActivity; its content layout is rootLayout).
    public static final int closeButton = R.id.free_background_close;
    /**
     * Of the five free-background shop fields, shopGridRecycler alone has an id without the
     * free_background prefix.
     */
    public static final int freeBackgroundTitle = R.id.free_background_title;
    public static final int freeBackgroundLayout = R.id.free_background_layout;
    public static final int freeBackgroundContainer = R.id.free_background_container;
    public static final int shopGridRecycler = R.id.shop_grid_recycler;

    // A colour cell (app.adapters.ColorAdapter).
    public static final int primaryButton = R.id.pe_catbg_color_primary;
    public static final int progressButton = R.id.pe_catbg_color_progress;
    public static final int secondaryButton = R.id.pe_catbg_color_secondary;
}
