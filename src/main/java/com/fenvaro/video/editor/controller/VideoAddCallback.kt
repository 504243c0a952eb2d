/*
 * Handles the engine's result for one video clip that is added as part of a whole timeline. It
 * shares a failure flag and a completion counter, by reference, with the callbacks for the other
 * clips. On success it applies volume and speed, records the clip and its component in the clip
 * map, and announces an add command. On either path the callback that brings the counter to
 * timeline.clips.size sends the final state on the shared producer and closes it.
 */
package com.fenvaro.video.editor.controller

import app.layer.MediaClip2
import app.layer.Timeline
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVPagAnySection
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import jalnetro.ClipCommand2
import jalnetro.EditCommand
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch

/**
 * 视频组件添加回调。
 *
 * 作用：
 * - 成功：设置音量/速度，更新映射表，回调上层，完成计数器达到 clips.size 时发出最终状态
 * - 失败：标记 hasFailure，同样参与计数器
 * - 计数器 == clips.size 时触发最终 trySendBlocking + channel.close()
 */
class VideoAddCallback(
    private val hasFailure: Ref.BooleanRef,
    private val completed: Ref.IntRef,
    private val timeline: Timeline,
    private val channel: ProducerScope<EditCommand.EditState>,
    private val clip: MediaClip2,
    private val component: VideoBaseComponent,
    private val videoEditor: AbsVideoEditor,
    private val callback: ((ClipCommand2) -> Unit)?
) : ComponentCallback {

    override fun onAddFailed() {
        // The flag is set before counting, so if a success arrives last the batch still reports
        // FailureState.
        hasFailure.element = true
        completed.element++
        if (completed.element == timeline.clips.size) {
            channel.trySendBlocking(EditCommand.EditState.FailureState)
                .onSuccess { channel.channel.close() }
                .onFailure { channel.channel.close() }
        }
    }

    override fun onAddSuccess() {


        // A muted clip gets 0f; for example, volume 0.8 with isMuted set gives 0f.
        val targetVolume = if (clip.isMuted) 0f else clip.volume

        // Only AVVideo also takes the speed, refreshes the engine and sends a clip-changed notice.
        // AVPagAnySection only takes the volume.
        when (component) {
            is AVVideo -> {
                component.setVolume(targetVolume)
                component.setSpeed(clip.speed)

                videoEditor.engine.refresh()

                videoEditor.notifyClipChanged(clip)
            }

            is AVPagAnySection -> {
                component.setVolume(targetVolume)
            }

            else -> {}
        }

        videoEditor.syncSpeed(component, null, clip)
        // Example: if the map holds 3 entries, layerIndex 5 goes through the key-only put, and
        // layerIndex 2 goes through the put that also takes the layer index.
        if (clip.layerIndex > videoEditor.clipComponentMap.size) {
            videoEditor.clipComponentMap.put(
                clip.key.value,
                Pair(MediaClip2(clip), component)
            )
        } else {
            videoEditor.clipComponentMap.put(
                clip.layerIndex, clip.key.value, Pair(
                    MediaClip2(clip), component
                )
            )
        }
        val command2 = ClipCommand2(
            clip.key,
            EditCommand.ActionType.AddAction,
            MediaClip2(clip)
        )
        command2.state = EditCommand.EditState.SuccessState

        callback?.invoke(ClipCommand2(command2))

        videoEditor.scope.launch {
            videoEditor.clipEvents.emit(
                command2
            )
        }
        // Example: with 4 clips and one failure, whichever callback arrives fourth sends
        // FailureState.
        completed.element++
        if (completed.element == timeline.clips.size) {
            val state =
                if (hasFailure.element) EditCommand.EditState.FailureState else EditCommand.EditState.SuccessState
            channel.trySendBlocking(
                state
            )
                .onSuccess { channel.channel.close() }
                .onFailure { channel.channel.close() }
        }
    }
}
