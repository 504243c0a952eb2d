package com.fenvaro.videotoolbase.transition

import android.content.Context
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaItem3
import app.media.CommandListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref
import options.SpinnerOptions
import ui.helpers.PathUtils

/**
 * 转场处理帮助类
 *
 */
object MediaTransitionHelper {

    /**
     * One lock shared by reverse, rotate and speed, so only one of these jobs runs at a time
     * across the whole app; the others suspend in withLock until it is free.
     */
    private val mutex = Mutex()

    interface TranscodeListener {

        /** 入队开始 */
        fun onAdd(index: Int, clip: MediaItem2)

        /** 单个转码进度 */
        fun onItemProgress(index: Int, clip: MediaItem2, progress: Float)

        /** 单个转码失败 */
        fun onItemFailed(index: Int, clip: MediaItem2)

        fun onClipInserted(index: Int, clip: MediaItem2)

        /** 完成 */
        fun onPairReady(index: Int, beforeClip: MediaItem2, afterMerge: MediaItem2)

        fun isCancelled(): Boolean

    }

    /************************************视频剪辑******************************************/

    /** 应用倒放 */
    suspend fun applyReverse(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        clip: MediaItem3,
        sourcePath: String,
        targetPath: String,
        listener: TranscodeListener
    ) {
        val isWaiting = Ref.BooleanRef()
        // 已有任务在执行时，先通知等待状态
        if (mutex.isLocked) {
            // The waiting notice runs in its own coroutine so this caller can go straight on to
            // suspend on the lock. isLocked is read once, so the notice only goes out if another
            // job held the lock at call time.
            scope.launch(Dispatchers.Default) {
                MediaWatermarkHelper.notifyReverseWaiting(listener, index, clip)
            }
            isWaiting.element = true
        }
        mutex.withLock {
            if (isWaiting.element) {
                // Only callers that found the lock held pause 300 ms before starting, giving the
                // waiting notice launched earlier a head start over the first progress callbacks.
                delay(300)
            }
            // With sub-folders enabled, output goes under targetPath in a folder named after the
            // operation; otherwise it goes into targetPath itself.
            val folderPath = if (SpinnerOptions.isSubFolderEnabled()) {
                PathUtils.joinPath(targetPath, "VideoReverse")
            } else {
                targetPath
            }
            // The callback captures the original clip, so each result is paired with the clip it
            // came from.
            val callback: (MediaItem3, String, CommandListener) -> Unit = { item, path, cmds ->
                VideoMixStitchHelper.reverseCallback(clip, item, path, cmds)
            }
            processClip(context, scope, index, clip, sourcePath, folderPath, listener, callback)
        }
    }

    /** 应用旋转 */
    suspend fun applyRotate(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        clip: MediaItem3,
        sourcePath: String,
        targetPath: String,
        listener: TranscodeListener
    ) {
        val isWaiting = Ref.BooleanRef()
        // 已有任务在执行时，先通知等待状态
        if (mutex.isLocked) {
            scope.launch(Dispatchers.Default) {
                MediaWatermarkHelper.notifyRotateWaiting(listener, index, clip)
            }
            isWaiting.element = true
        }
        mutex.withLock {
            if (isWaiting.element) {
                delay(300)
            }
            val folderPath = if (SpinnerOptions.isSubFolderEnabled()) {
                PathUtils.joinPath(targetPath, "VideoRotate")
            } else {
                targetPath
            }
            val callback: (MediaItem3, String, CommandListener) -> Unit = { item, path, cmds ->
                VideoMixStitchHelper.rotateCallback(clip, item, path, cmds)
            }
            processClip(context, scope, index, clip, sourcePath, folderPath, listener, callback)
        }
    }

    /** 应用变速 */
    suspend fun applySpeed(
        context: Context,
        scope: CoroutineScope,
        index: Int,
        clip: MediaItem3,
        sourcePath: String,
        targetPath: String,
        listener: TranscodeListener
    ) {
        val isWaiting = Ref.BooleanRef()
        // 已有任务在执行时，先通知等待状态
        if (mutex.isLocked) {
            scope.launch(Dispatchers.Default) {
                MediaWatermarkHelper.notifySpeedWaiting(listener, index, clip)
            }
            isWaiting.element = true
        }
        mutex.withLock {
            if (isWaiting.element) {
                delay(300)
            }
            val folderPath = if (SpinnerOptions.isSubFolderEnabled()) {
                PathUtils.joinPath(targetPath, "VideoSpeed")
            } else {
                targetPath
            }
            val callback: (MediaItem3, String, CommandListener) -> Unit = { item, path, cmds ->
                VideoMixStitchHelper.speedCallback(clip, item, path, cmds)
            }
            processClip(context, scope, index, clip, sourcePath, folderPath, listener, callback)
        }
    }

}
