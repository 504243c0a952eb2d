/*
 * Short names for view ids of the editor's dialogs and panels, grouped by the screen their
 * prefixes point to. Each constant copies an R.id value, and the private constructor keeps the
 * class a holder of constants.
 */
package n4;

import com.fenvaro.lib.photos.editor.R;

/** View ids of the photo editor's panels and dialogs. */
public final class ResourceIds {
    private ResourceIds() {
    }

    /**
     * These share the cancel_operate prefix with LayoutRes.dialog_cancel_operate.
     */
    public static final int cancel_operate_confirm = R.id.cancel_operate_confirm;
    public static final int cancel_operate_cancel = R.id.cancel_operate_cancel;
    public static final int cancel_operate_layout = R.id.cancel_operate_layout;

    /**
     * confirm_layout, cancel_layout and title_text carry no screen prefix, so their names alone do
     * not tell which layout holds them.
     */
    public static final int confirm_layout = R.id.confirm_layout;
    public static final int cancel_layout = R.id.cancel_layout;
    public static final int title_text = R.id.title_text;
    public static final int simple_dialog_cancel = R.id.simple_dialog_cancel;
    public static final int simple_dialog_confirm = R.id.simple_dialog_confirm;

    /**
     * The border page has three borders, outer, inner and fillet, each with its own seekbar, value
     * and icon id.
     */
    public static final int outer_border_seekbar = R.id.outer_border_seekbar;
    public static final int inner_border_seekbar = R.id.inner_border_seekbar;
    public static final int fillet_border_seekbar = R.id.fillet_border_seekbar;
    public static final int shape_group = R.id.shape_group;
    public static final int outer_border_value = R.id.outer_border_value;
    public static final int inner_border_value = R.id.inner_border_value;
    public static final int fillet_border_value = R.id.fillet_border_value;
    public static final int regular_layout = R.id.regular_layout;
    public static final int shape_layout = R.id.shape_layout;
    public static final int border_container = R.id.border_container;
    public static final int outer_border_icon = R.id.outer_border_icon;
    public static final int inner_border_icon = R.id.inner_border_icon;
    public static final int fillet_border_icon = R.id.fillet_border_icon;

    public static final int free_operate_list = R.id.free_operate_list;

    /**
     * From save_progress_text to save_home the ids share the save_ prefix, with ad_container the
     * only unprefixed one among them.
     */
    public static final int save_progress_text = R.id.save_progress_text;
    public static final int save_progress_bar = R.id.save_progress_bar;
    public static final int save_image = R.id.save_image;
    public static final int save_close = R.id.save_close;
    public static final int ad_container = R.id.ad_container;
    public static final int save_container = R.id.save_container;
    public static final int save_next = R.id.save_next;
    public static final int save_next_text = R.id.save_next_text;
    public static final int save_share = R.id.save_share;
    public static final int save_loading = R.id.save_loading;
    public static final int save_bottom_bar = R.id.save_bottom_bar;
    public static final int save_action_bar = R.id.save_action_bar;
    public static final int save_placeholder = R.id.save_placeholder;
    public static final int save_home = R.id.save_home;
    /**
     * The rosy and whiten ids each have a seek bar; rosy pairs its bar with rosy_caption, while
     * whiten uses whiten_value and whiten_label.
     */
    public static final int rosy_whiten_layout = R.id.rosy_whiten_layout;
    public static final int rosy_title = R.id.rosy_title;
    public static final int rosy_seek_bar = R.id.rosy_seek_bar;
    public static final int rosy_caption = R.id.rosy_caption;
    public static final int whiten_seek_bar = R.id.whiten_seek_bar;
    public static final int whiten_value = R.id.whiten_value;
    public static final int rosy_whiten_cancel = R.id.rosy_whiten_cancel;
    public static final int rosy_whiten_confirm = R.id.rosy_whiten_confirm;
    public static final int whiten_label = R.id.whiten_label;
    public static final int curves_root = R.id.curves_root;
    public static final int curves_cancel = R.id.curves_cancel;
    public static final int curves_confirm = R.id.curves_confirm;
    public static final int curves_title = R.id.curves_title;
    public static final int curves_reset = R.id.curves_reset;
    public static final int curves_clear = R.id.curves_clear;
    public static final int curves_original = R.id.curves_original;
    /**
     * Each of the four curve channels, rgb, red, green and blue, has a tab, an icon and an
     * indicator id, listed in that order.
     */
    public static final int curves_tab_rgb = R.id.curves_tab_rgb;
    public static final int curves_icon_rgb = R.id.curves_icon_rgb;
    public static final int curves_indicator_rgb = R.id.curves_indicator_rgb;
    public static final int curves_tab_red = R.id.curves_tab_red;
    public static final int curves_icon_red = R.id.curves_icon_red;
    public static final int curves_indicator_red = R.id.curves_indicator_red;
    public static final int curves_tab_green = R.id.curves_tab_green;
    public static final int curves_icon_green = R.id.curves_icon_green;
    public static final int curves_indicator_green = R.id.curves_indicator_green;
    public static final int curves_tab_blue = R.id.curves_tab_blue;
    public static final int curves_icon_blue = R.id.curves_icon_blue;
    public static final int curves_indicator_blue = R.id.curves_indicator_blue;
    public static final int curves_extra = R.id.curves_extra;
    /**
     * layout_list_root and layout_list share the layout_ prefix with
     * LayoutRes.fragment_layout_list.
     */
    public static final int layout_list = R.id.layout_list;
    public static final int layout_list_root = R.id.layout_list_root;
    public static final int stickerRecycler = R.id.sticker_recycler;
    /**
     * Unlike every other constant here, this reads android.R.id.icon, the platform's id, so the
     * view it finds must be given that framework id in its layout rather than a library id.
     */
    public static final int sticker_tab_icon = android.R.id.icon;
    public static final int sticker_tab_name = R.id.sticker_tab_name;

    // The collage panel (CollageLayoutFragment).
    public static final int collageRecycler = R.id.collage_recycler;
    /**
     * Three selection ids numbered 2, 3 and 4, alongside the collage recycler and cell ids.
     */
    public static final int llSelected2 = R.id.ll_selected2;
    public static final int llSelected3 = R.id.ll_selected3;
    public static final int llSelected4 = R.id.ll_selected4;
    /**
     * The collage cell's icon and label ids, named like LayoutRes.itemCollageLayoutCell in camel
     * case.
     */
    public static final int collageCellIcon = R.id.collage_cell_icon;
    public static final int collageCellLabel = R.id.collage_cell_label;
}
