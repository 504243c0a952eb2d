/*
 * Rebuilds editor state from a saved draft. The file is parsed as a PVideoState, its video layer
 * becomes an EditorSnapshot for the editor view model, and the returned flow is drained until it
 * ends.
 */
package com.fenvaro.video.editor.common.ui

import android.util.Log
import com.fenvaro.video.editor.controller.EditorSnapshot
import com.fenvaro.video.editor.data.bean.Draft
import com.fenvaro.video.editor.ui.state.proto.PVideoState
import java.io.File
import java.io.IOException

suspend fun DraftLoader(
    draft: Draft,
    fragment: VideoEditorFragment
) {
    try {
        File(draft.path).run {
            // A missing draft file only logs and returns, leaving the editor untouched.
            if (!exists()) {
                Log.e("VideoEditorFragment", "Init failed by draft file[${draft.path}] not exists")
                return
            }
            inputStream().use {
                val draftState = PVideoState.parseFrom(it)
                val flow = fragment.editorViewModel.observeSnapshot(
                    EditorSnapshot.fromProto(draftState.videoLayer)
                )
                // IgnoringCollector drops every edit state, so this only waits for the flow to
                // complete.
                flow.collect(IgnoringCollector)
            }
        }
    } catch (e: IOException) {
        Log.e("VideoEditorFragment", "initEditorByDraft failed by $e")
    }
}
