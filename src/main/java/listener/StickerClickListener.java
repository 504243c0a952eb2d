package listener;

import model.StickerItem2;

/** Hears a tap on a sticker of a shop group or panel. */
public interface StickerClickListener {

    void onStickerClick(StickerItem2 item, int position);
}
