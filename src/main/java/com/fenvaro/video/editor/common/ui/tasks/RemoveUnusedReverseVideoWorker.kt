/*
 * Deletes reversed videos that no draft uses, from the folder given by EffectResourcePaths. It
 * follows the same pattern as the recording cleanup. Every file in the folder starts on a delete
 * list. A file is struck off when some current-version draft's state has a main clip or
 * picture-in-picture clip whose reversePath equals it. The WorkManager extension chains the two
 * cleanup workers as one unique job.
 */
package com.fenvaro.video.editor.common.ui.tasks

import android.content.Context
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.fenvaro.video.editor.common.ui.EffectResourcePaths
import com.fenvaro.video.editor.ui.state.proto.PVideoState
import app.dao.DraftDao
import com.fenvaro.video.editor.data.bean.Draft
import java.io.File
import java.io.FileInputStream

/**
 * 删除未使用的倒序视频
 * */
class RemoveUnusedReverseVideoWorker(
    val context: Context,
    workerParameters: WorkerParameters,
    val draftDao: DraftDao
) : CoroutineWorker(context, workerParameters) {
    override suspend fun doWork(): Result {
        val reverseVideoDir = EffectResourcePaths.getReverseVideoDir(context)
        // A missing or empty folder ends with success before the DAO is queried.
        if (!reverseVideoDir.exists()) {
            return Result.success()
        }
        val reverseVideoList = ArrayList<File>()
        reverseVideoDir.listFiles()?.let {
            reverseVideoList.addAll(it)
        }
        if (reverseVideoList.isEmpty()) {
            return Result.success()
        }
        // Every draft of the current format; the Java DAO hands the rows back untyped.
        @Suppress("UNCHECKED_CAST")
        val drafts = draftDao.getAllDraft(Draft.CURRENT_VERSION) as List<Draft>
        drafts.forEach { draft ->
            val draftFile = File(draft.statePath)
            if (!draftFile.exists()) {
                return@forEach
            }
            FileInputStream(draftFile).use {
                // A state file that fails to parse throws out of doWork before the delete loop, so
                // that run deletes nothing.
                val videoState = PVideoState.parseFrom(it)
                // The list shrinks across drafts, so each later draft is only checked against
                // files no earlier draft used.
                val iterator = reverseVideoList.iterator()
                while (iterator.hasNext()) {
                    val reverseVideoFile = iterator.next()
                    // a file may be referenced several times, but it is removed from the list only once
                    var isUsed = false
                    // Both clip lists are scanned in full even after a match; the flag just
                    // collects the result.
                    videoState.videoLayer.clipsList.forEach { pClipState ->
                        if (TextUtils.equals(
                                pClipState.reversePath,
                                reverseVideoFile.path
                            )
                        ) {
                            isUsed = true
                        }
                    }
                    videoState.videoLayer.pipsList.forEach { pPIPState ->
                        if (TextUtils.equals(pPIPState.reversePath, reverseVideoFile.path)) {
                            isUsed = true
                        }
                    }
                    if (isUsed) {
                        iterator.remove()
                    }
                }
            }
        }
        // Files already gone are skipped; a failed delete is ignored and the worker still
        // succeeds.
        reverseVideoList.forEach {
            if (!it.exists()) {
                return@forEach
            }
            it.delete()
        }
        return Result.success()
    }
}

/** Removes the recordings, then the reversed videos, that no draft uses (the editor's close and the app's start). */
fun WorkManager.enqueueUnusedFileCleanup() {
    // The requests run in list order, and the reverse-video worker starts only after the recording
    // worker succeeds, so a failure there skips it. REPLACE cancels a pending or running chain of
    // the same name and enqueues a fresh one.
    beginUniqueWork(
        "remove_unused_record_and_video_file",
        ExistingWorkPolicy.REPLACE,
        listOf(
            OneTimeWorkRequest.Builder(
                RemoveUnusedRecordFileWorker::class.java
            ).build(),
            OneTimeWorkRequest.Builder(
                RemoveUnusedReverseVideoWorker::class.java
            ).build()
        )
    ).enqueue()
}
