package res;

import com.fenvaro.lib.photos.editor.R;

/** View ids of the photo editor's lists and shop pages. */
public final class IdRes {
    private IdRes() {
    }

    public static final int stickerThumbnail = R.id.sticker_thumbnail;
}
