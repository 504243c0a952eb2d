/*
 * Groups a project's editable state, namely main clips, canvas, audio, stickers, live stickers,
 * picture-in-picture clips, texts, effects, a video mute flag and a layer position, as a keyed
 * action for subclasses to define.
 */
package app.layer

import app.video.key.HistoryKey
import app.video.key.KeyedAction

abstract class Timeline(
    key                    : HistoryKey,
    val clips              : MutableList<MediaClip2>,
    val canvas             : Canvas2,
    val audios             : MutableList<AudioClip>,
    val stickers           : MutableList<AudioSegment>,
    val liveStickers       : MutableList<LiveStickerParameter>,
    val pips               : MutableList<MediaClip>,
    val texts              : MutableList<TextClip>,
    val effects            : MutableList<TextParameter>,
    var videoMute          : Boolean,
    var layerPos           : Int
) : KeyedAction(key)
