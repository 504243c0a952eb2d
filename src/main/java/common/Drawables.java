package common;

import com.fenvaro.lib.photos.editor.R;

/** Pictures of the background shop's grid. */
public final class Drawables {
    private Drawables() {
    }

    /** Shown while a background's picture loads (and when it cannot be had). */
    public static final int background_placeholder = R.drawable.editor_image_placeholder;

    public static final int placeholder = R.drawable.editor_image_placeholder;
}
