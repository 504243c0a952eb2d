package listener;

import androidx.fragment.app.Fragment;

import model.StickerItem2;

/**
 * Hears a tap on a sticker of a shop group or panel, and the sticker panel's own buttons
 * (app.shop.StickerPanelFragment): back, add, a sticker picked from the gallery, and the panel
 * closing after back or add.
 */
public interface StickerClickListener {

    void onStickerClick(StickerItem2 item, int position);

    default void onBackClick() {
    }

    default void onAddClick() {
    }

    default void onPanelClosed(Fragment panel) {
    }

    default void onStickerAdded(StickerItem2 item, int position) {
    }
}
