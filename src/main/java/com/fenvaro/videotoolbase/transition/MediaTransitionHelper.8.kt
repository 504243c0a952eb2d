package com.fenvaro.videotoolbase.transition

import android.content.Context
import app.media.CommandTools
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.videotoolbase.data.MediaItem
import com.fenvaro.videotoolbase.data.TranscodeStatus
import com.fenvaro.videotoolbase.data.VideoItem
import options.SpinnerOptions
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object MediaTransitionHelper {

    private val mutex = Mutex()

    interface TranscodeListener {
        val isCancelled: Boolean
        fun onPairReady(index: Int, item: MediaItem, item2: MediaItem)
        fun onItemProgress(sumItem: Int, item: MediaItem, progress: Float)
        fun onClipInserted(index: Int, item: MediaItem)
        fun onItemFailed(index: Int, item: MediaItem)
        fun onAdd(index: Int, item: MediaItem)
    }

    /**
     * 对媒体项目进行工具处理
     */

    suspend fun transcodeItems(
        context: Context,
        scope: CoroutineScope,
        list: List<MediaItem>,
        outputPath: String,
        outputName: String,
        type: Int,
        listener: TranscodeListener?
    ) {
        // 遍历所有尚未转码的项目
        for (i in list.indices) {
            val item = list[i]

            // 如果已取消则直接退出
            if (listener?.isCancelled == true) break

            // 对标记为可用且尚未转码的项目执行转换流程
            if (item.flag != -1 && item.transcodeStatus == TranscodeStatus.INIT) {
                if (type == 0) {
                    // For type 0, each eligible item must be a VideoItem, or the cast throws
                    // ClassCastException.
                    convertToGif(context, scope, i, item as VideoItem, outputPath, outputName, listener)
                }
            }
        }
    }

    suspend fun transcodeAudioItems(
        context: Context,
        scope: CoroutineScope,
        list: List<MediaItem>,
        outputPath: String,
        baseItem: MediaItem,
        outputName: String,
        type: Int,
        listener: TranscodeListener?
    ) {
        listener?.onItemFailed(0, baseItem)
        val audioList = ArrayList<String>()
        var totalAudioDurationTime = 0L
        for (index in list.indices) {
            val item = list[index]
            if (listener?.isCancelled == true) break
            if (item.flag == -1) continue

            // 输出后的音频
            val audioPath = "${SpinnerOptions.tempDir(context)}${File.separator}${System.currentTimeMillis()}.aac"
            // Set only when another conversion already held the lock at this moment.
            var flag = false
            // Notify the listener when this item has to wait for the lock
            if (mutex.isLocked) {
                // Posted to the main thread without waiting, so the loop continues at once.
                scope.launch(Dispatchers.Main) {
                    listener?.onAdd(index, item)
                }
                flag = true
            }
            // Only one conversion runs at a time, across every caller of this object, because the
            // mutex is shared.
            mutex.withLock {
                // video 先转成 aac 音频
                if (flag) delay(300)
                // Overall progress spreads each item evenly over the list: item index 1 of 4 at
                // item progress 0.5 reports (1 + 0.5) / 4 = 0.375. Items skipped by flag -1 still
                // count in list.size.
                val success = awaitTransitionCallback(scope, baseItem, { progress ->
                    listener?.onItemProgress(index, baseItem, (index + progress) / list.size)
                }) { callback ->
                    CommandTools.conversionMusicToAAC(item.pathList[0], audioPath, callback)
                }
                if (success) {
                    audioList.add(audioPath)
                    Logger.info("MediaTransitionHelper", "success ${item.title}")
                    totalAudioDurationTime += item.durationCurrent
                }
            }
        }

        // After a cancel, already converted audio is not merged or mixed.
        if (listener?.isCancelled == true) {
            return
        }

        // With no successful conversion, nothing is merged.
        if (audioList.isEmpty()) return
        when (type) {

            // AUDIO
            2 -> mergeAudio(context, scope, audioList, baseItem, outputPath, outputName, 0.7f, listener)
            // MIX
            3 -> mixAudio(context, scope, audioList, baseItem, outputPath, outputName, 0.7f, listener)
        }
    }


}
