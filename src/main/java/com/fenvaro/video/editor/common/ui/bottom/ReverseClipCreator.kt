/*
 * Turns a reversed clip back to forward playback. Off the main thread, it reads the reversed span
 * from the reversePath file name and the source duration from the media file. It then builds a new
 * clip from the old one with a fresh HistoryKey and mirrored in and out points. Finally, it
 * records removing the old clip and upserting the new one as a single reverse edit.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.media.MediaMetadataRetriever
import app.canvas.EditFeature
import app.layer.MediaClip2
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import jalnetro.ClipCommand2
import jalnetro.EditCommand
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun createReverseClip(clip: MediaClip2, fragment: HomeBottomFragment) {
    val file = File(clip.path)
    // A missing source file ends the call without recording any edit.
    if (!file.exists()) return

    var originalMediaDuration = 0L
    var reverseStartTimeUs = -1L
    var reverseEndTimeUs = -1L

    // 解析反转参数
    withContext(Dispatchers.IO) {
        // The file name "reverse_1000_5000+x" gives "1000_5000+x", so the start is 1000 × 1000 =
        // 1,000,000 and the end is 5,000,000; a missing separator yields -1, and non-numeric text
        // throws NumberFormatException.
        val commandContent = File(clip.reversePath).name
            .substringAfter("reverse_")

        reverseStartTimeUs = commandContent
            .substringBefore("_", "-1")
            .toLong() * 1000
        reverseEndTimeUs = commandContent.substringAfter("_")
            .substringBefore("+", "-1")
            .toLong() * 1000

        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(clip.path)
            val duration =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
            // The metadata duration is scaled by 1000; when the metadata is absent it becomes 0,
            // which makes the check below return.
            originalMediaDuration = duration.toLong() * 1000
        } finally {
            retriever.release()
        }
    }

    val enterSpan = reverseEndTimeUs - reverseStartTimeUs
    if (enterSpan <= 0 || originalMediaDuration <= 0) return

    // 创建拆分片段
    val enterPart = MediaClip2(
        HistoryKey(), clip
    ).apply {
        // The reversed file plays the source's span backwards from its end, so its kept part
        // maps back mirrored about that end; the source is whole again.
        inPoint = (reverseEndTimeUs - clip.outPoint).coerceAtLeast(0L)
        // With a reverse end of 5,000,000 and a clip running from 0 to 2,000,000, the new in point
        // is 3,000,000 and the out point is 5,000,000, capped at the source duration.
        outPoint = (reverseEndTimeUs - clip.inPoint).coerceAtMost(originalMediaDuration)
        playbackDuration = originalMediaDuration
        reversePath = ""
    }

    // 执行剪辑操作
    fragment.editorControllerOf.applyEdit(
        entities = listOf(clip, enterPart),
        actions = listOf(
            EditCommand.ActionType.RemoveAction,
            EditCommand.ActionType.UpsetAction(ClipCommand2.Type.RESTORE_REVERSE)
        ),
        target = RecordTarget.MainStack(EditFeature.REVERSE.title)
    )
}
