package app.res;

import com.fenvaro.lib.photos.editor.R;

/** View ids of the photo editor's list items. */
public final class EditorResources {
    private EditorResources() {
    }

    // A row of the font list (app.adapter2.FontAdapter).
    public static final int fontText = R.id.font_item_text;
    public static final int fontContainer = R.id.font_item_container;

    // A row of the art filter panel's item list (app.adapter2.IconAdapter).
    public static final int iconImage = R.id.icon_item_image;
    public static final int iconLabel = R.id.icon_item_label;
    public static final int iconCheck = R.id.icon_item_check;
    public static final int iconBackground = R.id.icon_item_background;

    public static final int typefaceText = R.id.typeface_text;
    public static final int thumbnailImage = R.id.thumbnail_image;
    public static final int thumbnailSelected = R.id.thumbnail_selected;

    // A row of app.adapter2.BackgroundAdapter.
    public static final int backgroundImage = R.id.free_background_item_image;
    public static final int backgroundLabel = R.id.free_background_item_label;
    public static final int backgroundCheck = R.id.free_background_item_check;
    public static final int backgroundAddIcon = R.id.free_background_item_add_icon;
    public static final int backgroundAddLayout = R.id.free_background_item_add_layout;
}
