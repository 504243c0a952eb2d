package res;

import com.fenvaro.lib.photos.editor.R;

/** Sizes of the photo editor's panels. */
public final class DimenRes {
    private DimenRes() {
    }

    /** The hand blur's starting brush radius. */
    public static final int blur_default_radius = R.dimen.blur_default_radius;

    /** The skin brush's starting size. */
    public static final int skin_brush_size = R.dimen.skin_brush_size;
    public static final int itemSpacing = R.dimen.photo_editor_text_item_spacing;
}
