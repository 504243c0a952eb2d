/*
 * Takes one media item through a transcode command and a follow-up save, keeps a listener
 * informed, and finally resumes a Boolean continuation. Each command event is posted to the Main
 * dispatcher of the given scope, where the item's status, progress and holder change. Success sets
 * SAVING and calls saving. Only a non-null saved item yields FINISH and a true resume. Failure,
 * cancellation or a failed save restore baseProgress, clear the holder and resume false.
 */
package com.fenvaro.videotoolbase.transition

import app.media.CommandListener
import com.fenvaro.audiotool.commonlib.utils.Logger
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.TranscodeStatus
import com.fenvaro.videotoolbase.transition.MediaTransitionHelper.TranscodeListener
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

/**
 * 实现 CommandListener 接口，用于处理转码命令的状态回调。
 */
class TranscodeCallback(
    /** 当前转码媒体项 */
    val item: MediaItem2,
    /** 回调函数所在协程作用域 */
    val scope: CoroutineScope,
    /** 仅恢复 CancellableContinuation<Boolean> */
    val continuation: CancellableContinuation<Boolean>,
    /** 转码前的进度基准（0~1） */
    val baseProgress: Float,
    /** 转码完成后执行的异步保存逻辑，结果通过回调返回 */
    val saving: ((MediaItem2?) -> Unit) -> Unit,
    /** 状态回调 */
    val listener: TranscodeListener?,
    /** 当前媒体项的索引 */
    val index: Int,

    ) : CommandListener {


    override fun onProgress(progress: Float) {
        Logger.loge("MediaTransitionHelper", "onProgress: ${item.title} $progress")
        scope.launch(Dispatchers.Main) {
            // 将转码进度 progress 与 baseProgress 组合成总进度，并限制在 0.99 以内
            item.transcodeProgress =
                ((progress + baseProgress * (1 - progress)) * 0.99F).coerceAtMost(0.99F)
            // The listener receives the capped value. For example, base 0.5 and progress 0.4 give
            // (0.4 + 0.5 × 0.6) × 0.99 = 0.693, and progress 1 gives 0.99, so only a finished save
            // reaches 1.
            listener?.onItemProgress(index, item, item.transcodeProgress)
        }
    }

    override fun onFailure() {
        Logger.logw("MediaTransitionHelper", "onFailure: ${item.title}")
        scope.launch(Dispatchers.Main) {
            // A failure rolls progress back to baseProgress and reports the item through onAdd,
            // the same callback markStarted uses.
            item.transcodeStatus = TranscodeStatus.FAILED
            item.transcodeProgress = baseProgress
            item.transcodeHolder = null
            listener?.onAdd(index, item)
            // The guard skips a continuation that is already cancelled or resumed.
            if (continuation.isActive) {
                continuation.resume(false)
            }
        }
    }

    override fun onSuccess() {
        Logger.logi("MediaTransitionHelper", "onSuccess: ${item.title}")
        scope.launch(Dispatchers.Main) {
            // ========= 检查 coroutine 是否已取消 =========
            if (continuation.isCancelled) {
                Logger.logd("MediaTransitionHelper", "block.isCancelled ")
                // When the awaiting coroutine was cancelled, the result is dropped: no save runs,
                // no listener is told, and the continuation is not resumed.
                item.transcodeStatus = TranscodeStatus.CANCELED
                item.transcodeProgress = baseProgress
                item.transcodeHolder = null
                return@launch
            }
            // ========= 开始保存阶段 =========
            item.transcodeStatus = TranscodeStatus.SAVING
            // ========= 调用异步保存逻辑 =========
            saving { newFile ->
                // ========= 保存完成后回到协程中处理结果 =========
                scope.launch(Dispatchers.Main) {
                    // ========= 处理保存结果 =========
                    if (newFile != null) {
                        // ——转码成功：成片完成、进度置满，清理句柄，通知成功并交付结果——
                        Logger.logd("MediaTransitionHelper", "saving success ${newFile.uri} ")
                        item.transcodeStatus = TranscodeStatus.FINISH
                        item.transcodeProgress = 1f
                        item.transcodeHolder = null
                        // onPairReady receives both the source item and the item returned by
                        // saving.
                        listener?.onPairReady(index, item, newFile)
                    } else {
                        // ——转码失败：阶段失败、进度回退到 baseProgress，补发通知后恢复协程为 false——
                        Logger.logd("MediaTransitionHelper", "saving failed ${item.title} ")
                        item.transcodeStatus = TranscodeStatus.FAILED
                        item.transcodeProgress = baseProgress
                        item.transcodeHolder = null
                        listener?.onAdd(index, item)
                    }
                    // ========= 恢复当前的协程（确保协程已激活） =========
                    if (continuation.isActive) {
                        // The resume value follows the save result, so the caller gets true only
                        // when saving produced an item.
                        continuation.resume(newFile != null)
                    }
                }
            }
        }
    }

    override fun onCancel() {
        Logger.logw("MediaTransitionHelper", "onCancel: ${item.title}")
        scope.launch(Dispatchers.Main) {
            // Cancellation is handled like failure except that the status is CANCELED; it also
            // resumes false.
            item.transcodeStatus = TranscodeStatus.CANCELED
            item.transcodeProgress = baseProgress
            item.transcodeHolder = null
            listener?.onAdd(index, item)
            if (continuation.isActive) {
                continuation.resume(false)
            }
        }
    }


}
