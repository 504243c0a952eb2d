/*
 * Deletes recordings and voice-effect files that no draft uses, from the "record" and
 * "voice_effect" folders under the app's external music directory. Every file in both folders
 * starts on a delete list. Each current-version draft's state file is read as a PVideoState, and
 * any listed file matching an audio clip's path or original path is struck off. Whatever is left
 * afterwards is deleted.
 */
package com.fenvaro.video.editor.common.ui.tasks

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.fenvaro.video.editor.ui.state.proto.PVideoState
import app.dao.DraftDao
import com.fenvaro.video.editor.data.bean.Draft
import java.io.File
import java.io.FileInputStream
import app.video.mapper.AudioMapper

/**
 * 删除未使用的录制文件
 * */
class RemoveUnusedRecordFileWorker(
    val context: Context,
    workerParameters: WorkerParameters,
    val draftDao: DraftDao
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        val recordDir = File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "record")
        val voiceEffectDir =
            File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "voice_effect")
        // Only both folders missing ends early; a single missing folder gives null from listFiles,
        // which the ?.let calls skip.
        if (!recordDir.exists() && !voiceEffectDir.exists()) {
            return Result.success()
        }
        val recordList = ArrayList<File>()
        recordDir.listFiles()?.let {
            recordList.addAll(it)
        }
        voiceEffectDir.listFiles()?.let {
            recordList.addAll(it)
        }
        if (recordList.isEmpty()) {
            return Result.success()
        }
        // If a state file fails to parse, the exception leaves doWork before the delete loop, so
        // nothing is deleted on that run.
        // Every draft of the current format; the Java DAO hands the rows back untyped.
        @Suppress("UNCHECKED_CAST")
        val drafts = draftDao.getAllDraft(Draft.CURRENT_VERSION) as List<Draft>
        // A draft whose state file is gone protects nothing, so files only it referenced stay on
        // the delete list.
        drafts.forEach { draft ->
            val draftFile = File(draft.statePath)
            if (!draftFile.exists()) {
                return@forEach
            }
            FileInputStream(draftFile).use {
                val videoState = PVideoState.parseFrom(it)
                videoState.videoLayer.audiosList.forEach { pAudio ->
                    val audioClip = AudioMapper.toModel(pAudio)
                    val iterator = recordList.iterator()
                    while (iterator.hasNext()) {
                        val record = iterator.next()
                        // Matching compares path strings exactly, so the same file named through a
                        // different path string is not protected.
                        if (TextUtils.equals(record.path, audioClip.path)) {
                            iterator.remove()
                            // Skips the original-path check for an entry already removed; calling
                            // iterator.remove twice for one element throws IllegalStateException.
                            continue
                        }

                        audioClip.originalPath?.let { originalPath ->
                            if (TextUtils.equals(record.path, originalPath)) {
                                iterator.remove()
                            }
                        }
                    }
                }
            }
        }
        // Files that vanished since listing are skipped, and the result of delete is ignored.
        recordList.forEach {
            if (!it.exists()) {
                return@forEach
            }
            it.delete()
        }
        // Success is reported even when some deletions failed.
        return Result.success()
    }
}
