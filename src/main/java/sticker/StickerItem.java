package sticker;

import android.content.Context;

import app.ads.sticker.StickerRequest;
import model.EditorStickerData;

/** The sticker layer's request for one sticker's picture (PhotoLayer): a StickerRequest. */
public class StickerItem extends StickerRequest {
    public StickerItem(Context context, EditorStickerData sticker) {
        super(context, sticker);
    }
}
