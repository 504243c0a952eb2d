/*
 * Wraps an editor snapshot with a title and an enabled flag as a keyed history action. It
 * serializes the whole state as a PVideoState protobuf message, which can also be written to a
 * file. create gives each state a fresh HistoryKey. saveToFile builds the message through toProto
 * on the IO dispatcher.
 */
package com.fenvaro.video.editor.controller

import app.video.key.HistoryKey
import app.video.key.KeyedAction
import com.fenvaro.video.editor.ui.state.proto.PVideoState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class ProjectState private constructor(
    key: HistoryKey,
    val title: String,
    val enabled: Boolean,
    val editorSnapshot: EditorSnapshot

) : KeyedAction(key) {

    companion object {
        fun create(
            title: String,
            enabled: Boolean,
            editorSnapshot: EditorSnapshot
        ): ProjectState {
            return ProjectState(
                HistoryKey(),
                title,
                enabled,
                editorSnapshot,
            )
        }
    }

    /**
     * The enabled flag is stored in the message's waterMark field.
     */
    fun toProto(): PVideoState {
        return PVideoState.newBuilder()
            .setKey(key.value)
            .setTitle(title)
            .setWaterMark(enabled)
            .setVideoLayer(editorSnapshot.toProto())
            .build()
    }
    /**
     * Returns true only after the whole message has been written; FileOutputStream replaces any
     * existing content. On any exception the file is removed and false is returned instead of
     * rethrowing.
     */
    suspend fun saveToFile(filePath: String): Boolean = withContext(Dispatchers.IO) {
        val f = File(filePath)
        try {
            FileOutputStream(f).use { fileOutputStream ->
                toProto().writeTo(fileOutputStream)
            }

            return@withContext true
        } catch (ex: Exception) {
            try {
                // The partial file is deleted right away.
                f.delete()
            } catch (io: Exception) {
                // ignored
            }
            return@withContext false
        }
    }
}
