/*
 * Lists the storage operations for LiveSticker records in the Java shape of Kotlin suspend
 * functions: each call that takes a trailing Continuation returns Object and delivers its result
 * through that continuation. Reads come in two forms: one-shot suspend lookups, and Flows such as
 * the whole sticker list, one sticker by id, the sticker count or the groups.
 */
package com.fenvaro.video.editor.data.livesticker;

import com.fenvaro.video.editor.data.livesticker.bean.LiveSticker;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface LiveStickerDao {

    Object insertStickers(
            List<LiveSticker> liveStickers,
            kotlin.coroutines.Continuation continuation
    );

    Object insertSticker(
            LiveSticker liveSticker,
            kotlin.coroutines.Continuation continuation
    );

    Object updateStickers(
            List<LiveSticker> liveStickers,
            kotlin.coroutines.Continuation continuation
    );

    Object deleteStickers(
            List<LiveSticker> liveStickers,
            kotlin.coroutines.Continuation continuation
    );

    Object deleteSticker(
            long id,
            kotlin.coroutines.Continuation continuation
    );

    Flow<List<LiveSticker>> observeAllStickers();

    Object getAllStickers(kotlin.coroutines.Continuation<? super List<LiveSticker>> continuation);

    Flow<List<LiveSticker>> observeSticker(long id);

    /**
     * Takes just an id and an int status instead of a full LiveSticker object.
     */
    Object updateStickerState(
            long id,
            int status,
            kotlin.coroutines.Continuation continuation
    );

    Object deleteAllStickers(kotlin.coroutines.Continuation continuation);

    /**
     * The list parameter is raw, so the compiler checks no element type for the stickers passed
     * here.
     */
    Object replaceStickers(
            List liveStickers,
            kotlin.coroutines.Continuation continuation
    );

    Flow<Integer> observeStickerCount();

    // Further operations Room generated in LiveStickerDaoImpl.
    Object updateGroup(List groups, kotlin.coroutines.Continuation continuation);

    Object getStickerById(long liveStickerId, kotlin.coroutines.Continuation<? super LiveSticker> continuation);

    Object updateSticker(LiveSticker sticker, kotlin.coroutines.Continuation continuation);

    Object getPagStickers(kotlin.coroutines.Continuation continuation);

    Flow observeGroups();
}
