/*
 * Supplies AbsVideoEditor's snapshot step by bundling the editor's current layer lists and project
 * config into one EditorSnapshot for the history.
 */
package com.fenvaro.video.editor.controller

import android.content.Context
import app.video.key.HistoryKey

class DefaultVideoEditor(context: Context) : AbsVideoEditor(context) {

    override fun createSnapshot(): EditorSnapshot {
        // projectConfig!! throws if no project config has been set yet. Each call gets a new
        // HistoryKey, and videoMute and layerPos take create's defaults of false and 0.
        val editorSnapshot = EditorSnapshot.create(
            HistoryKey(),
            videoClips,
            projectConfig!!,
            audioClips,
            imageStickers,
            pagStickerDataList,
            pipClips,
            assetStickers,
            effectItems
        )
        return editorSnapshot
    }
}
