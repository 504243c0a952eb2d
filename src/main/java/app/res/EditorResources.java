package app.res;

import com.fenvaro.lib.photos.editor.R;

/** View ids of the photo editor's list items. */
public final class EditorResources {
    private EditorResources() {
    }

    public static final int typefaceText = R.id.typeface_text;
    public static final int thumbnailImage = R.id.thumbnail_image;
    public static final int thumbnailSelected = R.id.thumbnail_selected;
}
