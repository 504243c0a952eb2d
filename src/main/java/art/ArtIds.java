package art;

import com.fenvaro.lib.photos.editor.R;

/** The art filter panel's art category (its name string). */
public final class ArtIds {
    private ArtIds() {
    }

    public static final int art_category = R.string.photo_editor_art_category;
}
