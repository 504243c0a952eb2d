package I4;

import com.fenvaro.lib.photos.editor.R;

/** Pictures shown while an image loads. */
public final class ImageResources {
    private ImageResources() {
    }

    public static final int placeholder = R.drawable.editor_image_placeholder;
}
