package com.fenvaro.video.editor.common.ui.bottom.text

import app.layer.TextClip
import app.video.key.HistoryKey
import com.fenvaro.video.editor.controller.AbsVideoEditor
import com.fenvaro.video.editor.controller.VideoEditor
import jalnetro.FilterCommand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance

/*
 * Editor-model calls the text panels make under names the editor core does not have (written for
 * the text panels; the first commit names them on its editor).
 */

/**
 * The text with this key, as a copy (the panels edit the copy and hand it back with an
 * UpdateAction; the editor keeps the stored text for the undo entry); null when there is none.
 */
fun VideoEditor.findTextClip(key: HistoryKey): TextClip? =
    (this as? AbsVideoEditor)?.assetStickers?.firstOrNull { it.key.value == key.value }?.let { TextClip(it) }

/** Every text edit the editor applies (add, update, remove), in order. */
fun VideoEditor.textCommands(): Flow<FilterCommand> = commandEvents.filterIsInstance()
