package res;

import com.fenvaro.lib.photos.editor.R;

/** View ids of the photo editor's lists and shop pages. */
public final class IdRes {
    private IdRes() {
    }

    /** The grid of app.shop.StickerGridFragment. */
    public static final int stickerRecyclerView = R.id.sticker_recycler_view;

    public static final int stickerThumbnail = R.id.sticker_thumbnail;
}
