/*
 * Single-method callback that is handed a LiveSticker on selection.
 */
package com.fenvaro.video.editor.common.ui.bottom.sticker;

import com.fenvaro.video.editor.data.livesticker.bean.LiveSticker;

public interface LiveStickerListener {
    void onLiveStickerSelected(LiveSticker liveSticker);
}
