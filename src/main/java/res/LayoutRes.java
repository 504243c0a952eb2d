package res;

import com.fenvaro.lib.photos.editor.R;

/** Layouts of the photo editor's list items. */
public final class LayoutRes {
    private LayoutRes() {
    }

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
}
