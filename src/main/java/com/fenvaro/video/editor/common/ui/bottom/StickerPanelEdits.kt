package com.fenvaro.video.editor.common.ui.bottom

import app.layer.AudioSegment
import app.layer.LiveStickerParameter
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import com.fenvaro.video.editor.controller.AbsVideoEditor
import com.fenvaro.video.editor.controller.EditorViewModel
import com.fenvaro.video.editor.controller.VideoEditor
import jalnetro.EditCommand
import model.StickerItem2

/*
 * Editor-model calls the sticker panels make under names the editor core does not have (written
 * for the sticker panels; the first commit names them on its editor and view model).
 */

/** The picture sticker with this key, as a copy the panel may edit; null when there is none. */
fun VideoEditor.findSticker(key: HistoryKey): AudioSegment? =
    (this as? AbsVideoEditor)?.imageStickers?.firstOrNull { it.key.value == key.value }?.let { AudioSegment(it) }

/** The animated (PAG) sticker with this key, as a copy the panel may edit; null when there is none. */
fun VideoEditor.findLiveSticker(key: HistoryKey): LiveStickerParameter? =
    (this as? AbsVideoEditor)?.pagStickerDataList?.firstOrNull { it.key.value == key.value }?.let { LiveStickerParameter(it) }

/** A picture sticker's edit: recorded as target says, or left pending for recordHistory when null. */
fun EditorViewModel.applyStickerAction(
    segment: AudioSegment,
    action: EditCommand.ActionType,
    target: RecordTarget? = null
) {
    applyEdit(segment, action)
    target?.let { recordHistory(it) }
}

/** An animated sticker's edit: recorded as target says, or left pending for recordHistory when null. */
fun EditorViewModel.applyLiveStickerAction(
    sticker: LiveStickerParameter,
    action: EditCommand.ActionType,
    target: RecordTarget? = null
) {
    applyEdit(sticker, action)
    target?.let { recordHistory(it) }
}

/** Several animated-sticker edits (each with its action) recorded as one step. */
fun EditorViewModel.applyStickerActions(
    changes: List<Pair<LiveStickerParameter, EditCommand.ActionType>>,
    target: RecordTarget
) = applyChanges(changes, target)

/**
 * Whether a picked sticker is an SVG picture: the sticker's flag the editor keeps on its
 * AudioSegment (muted) and hands to the element view (StickerBean.isSvg), which draws SVGs itself.
 */
val StickerItem2.isMuted: Boolean
    get() = localPath?.endsWith(".svg", ignoreCase = true) == true
