package res;

import com.fenvaro.lib.photos.editor.R;

/** Colours of the photo editor's panels in the light ("white") theme. */
public final class ColorRes {
    private ColorRes() {
    }

    /** The all-posters page's status bar (AllPosterActivity). */
    public static final int posterStatusBar = R.color.shop_background_dark;
    /** The brush sticker's cursor ring (BrushSticker). */
    public static final int brush_cursor_color = R.color.brush_sticker_cursor;

    // The collage shop's tabs (app.shop.ShopFragment) and option rows.
    public static final int shop_background_dark = R.color.shop_background_dark;
    public static final int shop_footer_white = R.color.shop_footer_white;
    public static final int textSelected = R.color.shop_option_text_selected;
    public static final int textUnselected = R.color.shop_option_text_unselected;
    public static final int textSelectedPlain = R.color.shop_option_text_selected_plain;
    public static final int textUnselectedPlain = R.color.shop_option_text_unselected_plain;

    // The shop pages (PosterShopActivity, AllPosterActivity, FreeBackgroundActivity).
    public static final int backgroundDark = R.color.shop_background_dark;
    public static final int backgroundLight = R.color.shop_background_light;
    public static final int navigationBarLight = R.color.navigation_bar_light;
    public static final int navigationBarDark = R.color.navigation_bar_dark;
    public static final int statusBarLight = R.color.status_bar_light;
    public static final int statusBarDark = R.color.status_bar_dark;

    public static final int white_theme_text = R.color.white_theme_text;
    public static final int white_theme_background = R.color.white_theme_background;
    public static final int white_theme_thumb = R.color.white_theme_thumb;
    public static final int white_theme_progress = R.color.white_theme_progress;
    public static final int icon_selected = R.color.editor_icon_selected;
    public static final int button_disabled = R.color.editor_button_disabled;
    public static final int inactive_icon_color = R.color.inactive_icon_color;
    public static final int white_mode_text_color = R.color.white_mode_text_color;
    public static final int white_mode_background_color = R.color.white_mode_background_color;
    public static final int white_mode_thumb_color = R.color.white_mode_thumb_color;
    public static final int white_mode_progress_color = R.color.white_mode_progress_color;

    // The text panel.
    public static final int accent = R.color.accent_color_dark;
    public static final int alignSelected = R.color.photo_editor_align_selected;
    public static final int whiteThemeTint = R.color.white_theme_text;
    public static final int whiteThemeBackground = R.color.white_theme_background;
    public static final int whiteThemeThumb = R.color.white_theme_thumb;
    public static final int whiteThemeProgress = R.color.white_theme_progress;

    // The mosaic panel's colours in the light theme, and its sliders.
    public static final int theme_foreground = R.color.white_theme_text;
    public static final int theme_background = R.color.white_theme_background;
    public static final int seekbar_thumb = R.color.white_theme_thumb;
    public static final int seekbar_progress = R.color.white_theme_progress;

    /** A label row's text (app.adapter2.LayoutAdapter) when not chosen. */
    public static final int textNormal = R.color.shop_option_text_unselected;

    // The collage settings' tab rows (LayoutCollageAdapter, LayoutTopAdapter).
    public static final int primaryText = R.color.layout_tab_primary_text;
    public static final int secondaryText = R.color.layout_tab_secondary_text;
    public static final int accentText = R.color.layout_tab_accent_text;

    // The double-exposure panel (DualExposureFragment).
    public static final int blend_tab_disabled = R.color.dual_blend_tab_disabled;
    public static final int white_theme_accent = R.color.dual_white_theme_accent;
    public static final int item_selected = R.color.dual_item_selected;
    public static final int mode_icon_selected = R.color.dual_mode_icon_selected;

    /** Titles of the cutout composer's title row under the white theme (app.adapter2.CutoutTitleAdapter). */
    public static final int textAlternate = R.color.cutout_title_alternate;
    // The free-background panel's white style.
    public static final int A = R.color.free_background_color_a;
    public static final int B = R.color.free_background_color_b;
    public static final int D = R.color.free_background_color_d;
    public static final int y = R.color.free_background_color_y;

    // The doodle brush panel: its first colour and its white style.
    public static final int brushDefaultColor = R.color.brush_default_color;
    // The doodle element (torbelia.TorbeLia): its first colour and the glow/texture colour.
    public static final int brush_default_color = R.color.brush_default_color;
    public static final int brush_glow_color = R.color.torbe_brush_glow;
    public static final int whiteBackground = R.color.brush_white_background;
    public static final int whitePrimary = R.color.brush_white_primary;
    public static final int whiteProgress = R.color.brush_white_progress;
    public static final int whiteSelected = R.color.brush_white_selected;
    public static final int whiteThumb = R.color.brush_white_thumb;
    /** A selected button of the collage background panel in the light theme (CategoryBackgroundFragment). */
    public static final int selectedTint = R.color.editor_icon_selected;
    // The layer list popup's "add" row once no layer is left (LayerPopup).
    public static final int EMPTY_TEXT_COLOR = R.color.editor_button_disabled;
    public static final int EMPTY_ICON_COLOR = R.color.editor_button_disabled;

    // The second art filter panel's bar in the light theme (ArtFilterFragment2).
    public static final int editor_white_mode_text = R.color.photo_editor_white_theme_foreground;
    public static final int editor_white_mode_background = R.color.photo_editor_white_theme_background;

    /** Frame of a collage cell after a swap (app.splicing.CollageLayer). */
    public static final int collage_item_border = R.color.collage_item_border;

    // The splicing layer's cells (SplicingLayer, SplicingElement): outline of a cell, of the swap
    // candidate, and the colour a swapped cell returns to.
    public static final int borderNormal = R.color.splicing_border_normal;
    public static final int borderHighlight = R.color.splicing_border_highlight;
    public static final int highlight = R.color.splicing_border_normal;

    // The single picture layer (app.splicing.SingleImageLayer): the held focus handle, the brush cursor.
    public static final int outline = R.color.single_outline;
}
