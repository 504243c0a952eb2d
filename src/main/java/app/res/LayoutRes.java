/*
 * Exposes five layout resource ids from the photo editor library's R class as constants: the font,
 * icon and background rows, and a normal and a large thumbnail.
 */
package app.res;

import com.fenvaro.lib.photos.editor.R;

/** Layouts of the photo editor's list items. */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int itemFont = R.layout.photo_editor_item_font;

    public static final int itemIcon = R.layout.photo_editor_item_icon;

    public static final int itemThumbnail = R.layout.item_collage_thumbnail;
    public static final int itemThumbnailLarge = R.layout.item_collage_thumbnail_large;

    public static final int itemBackground = R.layout.item_free_background;
}
