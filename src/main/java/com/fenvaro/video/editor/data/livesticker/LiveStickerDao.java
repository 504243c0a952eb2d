package com.fenvaro.video.editor.data.livesticker;

import com.fenvaro.video.editor.data.livesticker.bean.LiveSticker;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * The List parameters are raw, so the compiler checks no element type.
 */
public interface LiveStickerDao {

    Object insertStickers(
            List liveStickers,
            kd.f_2 continuation
    );

    Object insertSticker(
            LiveSticker liveSticker,
            kd.f_2 continuation
    );

    Object updateStickers(
            List liveStickers,
            kd.f_2 continuation
    );

    Object deleteStickers(
            List liveStickers,
            kd.f_2 continuation
    );

    Object deleteSticker(
            long id,
            kd.f_2 continuation
    );

    Flow observeAllStickers();

    Object getAllStickers(kd.f_2 continuation);

    Flow observeSticker(long id);

    /**
     * status is a plain int and no range is checked here.
     */
    Object updateStickerState(
            long id,
            int status,
            kd.f_2 continuation
    );

    Object deleteAllStickers(kd.f_2 continuation);

    Object replaceStickers(
            List liveStickers,
            kd.f_2 continuation
    );

    Flow observeStickerCount();
}
