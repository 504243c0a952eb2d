package app.layer

import app.video.key.HistoryKey
import app.video.key.KeyedAction

/**
 * The lists are exposed as they are, so callers add and remove clips in place.
 */
abstract class Timeline(
    key                    : HistoryKey,
    val clips              : MutableList<VideoClip2>,
    val canvas             : CanvasInfo,
    val audios             : MutableList<AudioClip2>,
    val stickers           : MutableList<StickerClip>,
    val liveStickers       : MutableList<LiveStickerClip>,
    val pips               : MutableList<PipClip>,
    val texts              : MutableList<TextClip>,
    val effects            : MutableList<EffectClip>,
    var isModified         : Boolean,
    var frameRate          : Int
) : KeyedAction(key)
