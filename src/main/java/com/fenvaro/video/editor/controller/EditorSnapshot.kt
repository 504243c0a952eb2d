/*
 * Holds one timeline state under a history key: clips, canvas, audios, stickers, live stickers,
 * pips, texts, effects, a video mute flag and a layer position. It converts that state to and from
 * the PVideoLayer protobuf message. create builds a snapshot from live editor lists, fromProto
 * rebuilds one from a stored message, and toProto writes it back out. Both directions pass every
 * list through the mapper functions one element at a time.
 */
package com.fenvaro.video.editor.controller

import app.layer.AudioClip
import app.layer.AudioSegment
import app.layer.Canvas2
import app.layer.LiveStickerParameter
import app.layer.MediaClip
import app.layer.MediaClip2
import app.layer.TextClip
import app.layer.TextParameter
import app.layer.Timeline
import app.video.key.HistoryKey
import app.video.mapper.clipFromProto
import app.video.mapper.clipToProto
import app.video.mapper.fromProto
import app.video.mapper.toModel
import app.video.mapper.toProto
import com.fenvaro.video.editor.ui.state.proto.PVideoLayer

/**
 * The constructor is private, so instances come only from create or fromProto.
 */
class EditorSnapshot private constructor(
    key: HistoryKey,
    clips: MutableList<MediaClip2>,
    canvas: Canvas2,
    audios: MutableList<AudioClip>,
    stickers: MutableList<AudioSegment>,
    liveStickers: MutableList<LiveStickerParameter>,
    pips: MutableList<MediaClip>,
    texts: MutableList<TextClip>,
    effects: MutableList<TextParameter>,
    videoMute: Boolean,
    layerPos: Int
) : Timeline(
    key, clips, canvas, audios, stickers,
    liveStickers, pips, texts, effects, videoMute, layerPos
) {
    companion object {

        /**
         * Only clips is copied, through toMutableList, so later changes to the caller's clip list
         * do not reach the snapshot; the other lists are passed on as given. Any list left out
         * defaults to a fresh empty ArrayList.
         */
        fun create(
            key: HistoryKey,
            clips: List<MediaClip2>,
            canvas: Canvas2,
            audios: MutableList<AudioClip> = ArrayList(),
            stickers: MutableList<AudioSegment> = ArrayList(),
            liveStickers: MutableList<LiveStickerParameter> = ArrayList(),
            pips: MutableList<MediaClip> = ArrayList(),
            texts: MutableList<TextClip> = ArrayList(),
            effects: MutableList<TextParameter> = ArrayList(),
            videoMute: Boolean = false,
            layerPos: Int = 0
        ): EditorSnapshot {

            return EditorSnapshot(
                key, clips.toMutableList(), canvas, audios, stickers, liveStickers,
                pips, texts, effects, videoMute, layerPos
            )
        }

        fun fromProto(snapshot: PVideoLayer): EditorSnapshot {

            // layerIndex is overwritten with each clip's position in clipsList, so a message
            // holding three clips yields indexes 0, 1 and 2 in stored order, whatever the mapper
            // produced.
            val videoClips = snapshot.clipsList.mapIndexed { index, proto ->
                proto.clipFromProto().apply { layerIndex = index }
            }.toMutableList()

            val audioClips = snapshot.audiosList.map { audio ->
                toModel(audio)
            }.toMutableList()

            val imageStickers = snapshot.stickersList.map { stickers ->
                stickers.fromProto()
            }.toMutableList()

            val liveStickers = snapshot.liveStickersList.map { sticker ->
                toModel(sticker)
            }.toMutableList()

            val pips = snapshot.pipsList.map {
                toModel(it)
            }.toMutableList()

            val textClips = snapshot.textsList.map {
                it.fromProto()
            }.toMutableList()

            val effectItems = snapshot.effectsList.map { effect ->
                toModel(effect)
            }.toMutableList()

            // Unlike create, which takes its key from the caller, this rebuilds the key from the
            // stored value. A reloaded snapshot therefore carries the key it was saved with.
            return EditorSnapshot(
                HistoryKey(snapshot.key),
                videoClips,
                toModel(snapshot.canvas),
                audioClips,
                imageStickers,
                liveStickers,
                pips,
                textClips,
                effectItems,
                snapshot.videoMute,
                snapshot.layerPos
            )
        }
    }

    /**
     * Scalars and the canvas are set first, then each list is appended to its own repeated field.
     * Order is kept within each field, and fromProto relies on that order to restore clip layer
     * indexes.
     */
    fun toProto(): PVideoLayer {
        val builder = PVideoLayer.newBuilder()
            .setKey(key.value)
            .setLayerPos(this.layerPos)
            .setVideoMute(this.videoMute)
        builder.setCanvas(toProto(this.canvas))

        for (clip in this.clips) {
            builder.addClips(clip.clipToProto())
        }

        for (audio in this.audios) {
            builder.addAudios(toProto(audio))
        }

        for (stickers in this.stickers) {
            builder.addStickers(stickers.toProto())
        }

        for (text in this.texts) {
            builder.addTexts(text.toProto())
        }

        for (effect in this.effects) {
            builder.addEffects(toProto(effect))
        }

        for (sticker in this.liveStickers) {
            builder.addLiveStickers(toProto(sticker))
        }

        for (pip in this.pips) {
            builder.addPips(toProto(pip))

        }

        return builder.build()
    }
}
