package res;

import com.fenvaro.lib.photos.editor.R;

/** Drawables of the photo editor's lists. */
public final class AppDrawables {
    private AppDrawables() {
    }

    /** The frame around the chosen entry of the double-exposure strip (ThumbnailAdapter4). */
    public static final int frame_rec_red_square = R.drawable.dual_frame_selected;
}
