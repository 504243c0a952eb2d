package res;

import com.fenvaro.lib.photos.editor.R;

/** Slider tracks of the photo editor's adjust panel. */
public final class DrawableRes {
    private DrawableRes() {
    }

    // The effect categories' row (app.adapter2.CategoryFxAdapter): selected and other rows.
    public static final int categorySelected = R.drawable.photo_editor_category_selected;
    public static final int categoryUnselected = R.drawable.photo_editor_category_unselected;
    /** A text element's control (top left) and corner (bottom right) icons. */
    public static final int textControlIcon = R.drawable.element_control_primary;
    public static final int textCornerIcon = R.drawable.element_control_secondary;

    /** Shown while a splicing cover loads (app.adapters.FreeBackgroundAdapter2). */
    public static final int placeholder = R.drawable.shop_list_placeholder;
    /** The VIP badge of a premium cover. */
    public static final int vipBadge = R.drawable.shop_vip_badge;

    // The collage shop's tabs (app.shop.ShopFragment) and option rows.
    public static final int shop_background_white = R.drawable.shop_tabs_background_white;
    public static final int labelSelected = R.drawable.shop_option_selected;
    public static final int labelUnselected = R.drawable.shop_option_unselected;

    /** Shown while a shop cover loads, and when it cannot (app.adapters.LimitedBackgroundAdapter). */
    public static final int imagePlaceholder = R.drawable.shop_list_placeholder;

    public static final int seek_bar_hue = R.drawable.seek_bar_hue;
    public static final int seek_bar_temperature = R.drawable.seek_bar_temperature;
    public static final int seek_bar_white = R.drawable.seek_bar_white;
    public static final int seek_bar_default = R.drawable.seek_bar_default;
    public static final int white_mode_tab_background = R.drawable.white_mode_tab_background;

    // The text panel.
    public static final int icTabText = R.drawable.photo_editor_tab_text;
    public static final int icTabStroke = R.drawable.photo_editor_tab_stroke;
    public static final int icTabShadow = R.drawable.photo_editor_tab_shadow;
    public static final int icTabFont = R.drawable.photo_editor_tab_label;
    public static final int icColorPicker = R.drawable.photo_editor_text_picker;
    public static final int icColorPickerActive = R.drawable.photo_editor_text_picker_active;
    public static final int radioBackground = R.drawable.photo_editor_text_radio;
    public static final int textLabel1 = R.drawable.photo_editor_text_label1;
    public static final int textLabel2 = R.drawable.photo_editor_text_label2;
    public static final int textLabel3 = R.drawable.photo_editor_text_label3;
    public static final int textLabel4 = R.drawable.photo_editor_text_label4;
    public static final int textLabel5 = R.drawable.photo_editor_text_label5;

    // The mosaic panel: its three bundled textures, undo and redo in the light theme.
    public static final int mosaic_preset_primary = R.drawable.mosaic_preset_primary;
    public static final int mosaic_preset_secondary = R.drawable.mosaic_preset_secondary;
    public static final int mosaic_preset_tertiary = R.drawable.mosaic_preset_tertiary;
    public static final int undo_themed = R.drawable.editor_ic_undo;
    public static final int redo_themed = R.drawable.editor_ic_redo;

    /** The chosen ratio in the collage settings' ratio list (LayoutRadioAdapter). */
    public static final int radioSelectedBackground = R.drawable.layout_radio_selected;

    // The free-background panel's show/hide button: default and white style.
    public static final int m = R.drawable.free_background_toggle_m;
    public static final int n = R.drawable.free_background_toggle_n;

    // The doodle brush panel: colour picker, undo/redo (white style), the size row's pictures, the style row's backgrounds.
    public static final int colorPickerNormal = R.drawable.brush_color_picker_normal;
    public static final int colorPickerSelected = R.drawable.brush_color_picker_selected;
    public static final int redoWhite = R.drawable.brush_redo_white;
    // The doodle element's (torbelia.TorbeLia) control icons: the elements' control icons.
    public static final int editor_primary_icon = R.drawable.element_control_primary;
    public static final int editor_secondary_icon = R.drawable.element_control_secondary;
    public static final int undoWhite = R.drawable.brush_undo_white;
    public static final int sizeIcon1 = R.drawable.brush_size_icon_1;
    public static final int sizeIcon2 = R.drawable.brush_size_icon_2;
    public static final int sizeIcon3 = R.drawable.brush_size_icon_3;
    public static final int sizeIcon4 = R.drawable.brush_size_icon_4;
    public static final int sizeIcon5 = R.drawable.brush_size_icon_5;
    public static final int sizeTitle1 = R.drawable.brush_size_title_1;
    public static final int sizeTitle2 = R.drawable.brush_size_title_2;
    public static final int sizeTitle3 = R.drawable.brush_size_title_3;
    public static final int sizeTitle4 = R.drawable.brush_size_title_4;
    public static final int sizeTitle5 = R.drawable.brush_size_title_5;
    public static final int styleItemSelected = R.drawable.brush_style_item_selected;
    public static final int styleItemThemed = R.drawable.brush_style_item_themed;
    public static final int styleItemDefault = R.drawable.brush_style_item_default;

    // Selected and other rows of the choice and shape thumbnail lists (app.adapter2.ChoiceAdapter, ThumbnailAdapter3).
    public static final int bgSelected = R.drawable.photo_editor_category_selected;
    public static final int bgNormal = R.drawable.photo_editor_category_unselected;
    /** The collage background panel's "none" button (CategoryBackgroundFragment). */
    public static final int noneIcon = R.drawable.word_photo;
    /** A brush or text row's thumbnail in the layer list (LayerPopup). */
    public static final int PLACEHOLDER = R.drawable.photo_editor_sticker_placeholder;
}
