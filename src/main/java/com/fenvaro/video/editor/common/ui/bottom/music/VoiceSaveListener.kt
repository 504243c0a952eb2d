/*
 * Receives save callbacks from VoiceChanger for a voice effect. On completion it chooses the
 * result path, releases the changer and hands the result to MusicRecordFragment. Progress
 * callbacks update the progress dialog. Both callbacks run their fragment work in the fragment's
 * lifecycleScope, which uses the main thread and cancels with the fragment's lifecycle.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.fenvaro.fmod.voice.changer.VoiceChanger
import com.fenvaro.fmod.voice.changer.listener.OnVoiceSaveListener
import java.io.File
import kotlinx.coroutines.launch

class VoiceSaveListener(
    private val fragment: MusicRecordFragment,
    private val progressDialog: AlertDialog,
    private val outputDir: File,
    private val audioPath: String,
    private val tempFile: File,
    private val changer: VoiceChanger,
    private val duration: Long
) : OnVoiceSaveListener {

    override fun onSaveCompleted(outputPath: String?) {
        // A null outputPath makes the temp file move into outputDir under a name built from a
        // timestamp and the source file's base name. Otherwise the original audioPath is used as
        // the result.
        val resultPath = if (outputPath == null) {
            val file = File(
                outputDir,
                "voice_effect_${System.currentTimeMillis()}_${File(audioPath).nameWithoutExtension}.wav"
            )
            tempFile.renameTo(file)
            file.path
        } else {
            audioPath
        }

        // The changer is released before the result is applied, so nothing may use it after this
        // callback.
        changer.releaseAll()
        fragment.lifecycleScope.launch {
            MusicRecordFragment.applyVoiceEffectOf(fragment, progressDialog, audioPath, duration, resultPath)
        }
    }

    override fun onSaving(progress: Int) {
        fragment.lifecycleScope.launch {
            MusicRecordFragment.updateProgressOf(fragment, progressDialog, progress)
        }
    }
}
