package res;

import com.fenvaro.lib.photos.editor.R;

/** View ids of the photo editor's list items. */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final int iconImage = R.id.icon_text_image;
    public static final int iconTitle = R.id.icon_text_title;
    public static final int iconContainer = R.id.icon_text_container;
}
