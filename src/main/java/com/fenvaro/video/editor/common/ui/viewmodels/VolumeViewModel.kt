/*
 * Tracks one clip while its volume is edited: a picture-in-picture MediaClip or a main-track
 * MediaClip2, chosen by fromPip in startEditing, which must run first. setVolume and toggleMute
 * apply each change at once, and commitVolume records history. Pip clips are hidden and go to the
 * pip sub stack, while main clips go to the volume sub stack when fromMusic is set and to the
 * volume main stack otherwise.
 */
package com.fenvaro.video.editor.common.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.fenvaro.video.editor.controller.AppVideoEditorController
import jalnetro.EditCommand.ActionType
import app.canvas.EditFeature
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import app.layer.BaseParameter
import app.layer.MediaClip
import app.layer.MediaClip2

class VolumeViewModel(application: Application) : AndroidViewModel(application) {

    var editingItem: BaseParameter? = null
    private var fromMusic: Boolean = false
    var fromPip: Boolean = false
        private set
    var editingKey: String = ""
        private set

    /**
     * Volume times 100, truncated: 0.755 gives 75, and 0 is returned when no clip is being edited.
     */
    val volumePercent: Int get() = editingItem?.let { if (fromPip) (it as MediaClip).volume else (it as MediaClip2).volume }
        ?.let { (it * 100).toInt() } ?: 0

    fun startEditing(videoEditor: AppVideoEditorController, fromMusic: Boolean, fromPip: Boolean, editingKey: String) {
        this.fromMusic = fromMusic
        this.fromPip = fromPip
        this.editingKey = editingKey
        editingItem = if (fromPip) videoEditor.editor.findPipClip(HistoryKey(editingKey))
        else videoEditor.findClip(HistoryKey(editingKey))
    }

    fun commitVolume(videoEditor: AppVideoEditorController) {
        if (fromPip) {
            (editingItem as MediaClip?)?.let {
                it.visible = false
                videoEditor.applyPipAction(it, ActionType.UpdateAction, RecordTarget.SubStack(EditFeature.PIP.title))
            }
        } else {
            if (fromMusic) videoEditor.recordHistory(RecordTarget.SubStack(EditFeature.VOLUME.title))
            else videoEditor.recordHistory(RecordTarget.MainStack(EditFeature.VOLUME.title))
        }
    }

    /**
     * done receives the new mute state, the volume percent, and a start and end time for the clip.
     * For a pip clip with engineStartTime 2000, clipStartTime 500 and clipEndTime 3500 the end is
     * 5000, while a main clip's end is timelineStart plus getClipStart.
     */
    fun toggleMute(videoEditor: AppVideoEditorController, done: (Boolean, Int, Long, Long) -> Unit) {
        editingItem?.let {
            if (fromPip) {
                (it as MediaClip).isMute = !it.isMute
                videoEditor.applyPipEdit(it, ActionType.UpdateAction)
                done(it.isMute, (it.volume * 100).toInt(), it.engineStartTime, it.engineStartTime + it.clipEndTime - it.clipStartTime)
            } else {
                (it as MediaClip2).isMuted = !it.isMuted
                videoEditor.applyClipEdit(it, ActionType.UpdateAction)
                done(it.isMuted, (it.volume * 100).toInt(), it.timelineStart, it.timelineStart + videoEditor.getClipStart(it))
            }
        }
    }

    fun setVolume(videoEditor: AppVideoEditorController, volume: Float) {
        editingItem?.let {
            if (fromPip) {
                (it as MediaClip).volume = volume
                videoEditor.applyPipEdit(it, ActionType.UpdateAction)
            } else {
                (it as MediaClip2).volume = volume
                videoEditor.applyClipEdit(it, ActionType.UpdateAction)
            }
        }
    }

    fun applyVolumeToAll(videoEditor: AppVideoEditorController) {
        // Only main-track clips are copied. Every timeline clip, the edited one included, takes
        // its volume and mute state in place, with one UpdateAction per clip and the same stack
        // choice as commitVolume.
        if (fromPip) return
        val clip = editingItem as MediaClip2? ?: return
        val clips = videoEditor.clips.map { other ->
            other.volume = clip.volume
            other.isMuted = clip.isMuted
            other
        }
        val actionTypes = Array(clips.size) { ActionType.UpdateAction }.toList()
        val recordTarget = if (fromMusic) RecordTarget.SubStack(EditFeature.VOLUME.title)
        else RecordTarget.MainStack(EditFeature.VOLUME.title)
        videoEditor.applyClipActions(clips, actionTypes, recordTarget)
    }

}
