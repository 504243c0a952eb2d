/*
 * Short names for the layouts the editor inflates for its dialogs and panels; the private
 * constructor keeps the class a holder of constants.
 */
package n4;

import com.fenvaro.lib.photos.editor.R;

/** Layouts of the photo editor's panels and dialogs. */
public final class LayoutRes {
    private LayoutRes() {
    }

    /**
     * Most names on the left repeat the resource names, except the sticker and collage entries,
     * which are in camel case.
     */
    public static final int dialog_cancel_operate = R.layout.dialog_cancel_operate;
    public static final int fragment_save_result = R.layout.fragment_save_result;
    public static final int dialog_confirm = R.layout.dialog_confirm;
    public static final int fragment_border_page = R.layout.fragment_border_page;
    public static final int fragment_free_operate = R.layout.fragment_free_operate;
    public static final int dialog_simple_confirm = R.layout.dialog_simple_confirm;
    public static final int fragment_rosy_whiten = R.layout.fragment_rosy_whiten;
    public static final int fragment_editor_curves = R.layout.fragment_editor_curves;
    public static final int fragment_layout_list = R.layout.fragment_layout_list;
    public static final int fragmentSticker = R.layout.fragment_editor_sticker;
    /**
     * The sticker tab layout; ResourceIds names its views sticker_tab_icon and sticker_tab_name.
     */
    public static final int item_sticker_tab = R.layout.item_editor_sticker_tab;
    public static final int fragmentCollageLayout = R.layout.fragment_collage_layout;
    public static final int itemCollageLayoutCell = R.layout.item_collage_layout_cell;
}
