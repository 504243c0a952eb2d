/*
 * Edits filters for a clip found by key, either a picture-in-picture MediaClip or a main-track
 * MediaClip2, and startEditing must run before the other calls. commitEdit writes the result to
 * history. applyFilterToAll copies the main clip's adjusts and LUT onto every timeline clip in one
 * call, and extendClip pins a playback range that starts just past the clip. The key and pip flag
 * stay private and are read through getEditingKey and isFromPip.
 */
package com.fenvaro.video.editor.common.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.fenvaro.video.editor.controller.AppVideoEditorController
import jalnetro.EditCommand.ActionType
import app.canvas.EditFeature
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import app.layer.Adjust
import app.layer.BaseParameter
import app.layer.LutParameter
import app.layer.MediaClip
import app.layer.MediaClip2

class PipFilterViewModel(application: Application) : AndroidViewModel(application) {

    private var editingItem: BaseParameter? = null
    private var fromPip: Boolean = false
    private var editingKey: String = ""

    fun startEditing(videoEditor: AppVideoEditorController, fromPip: Boolean, editingKey: String) {
        this.fromPip = fromPip
        this.editingKey = editingKey
        editingItem = if (fromPip) videoEditor.editor.findPipClip(HistoryKey(editingKey))
        else videoEditor.findClip(HistoryKey(editingKey))
    }

    fun commitEdit(videoEditor: AppVideoEditorController) {
        if (fromPip) {
            // Looks the pip clip up again by key and stores it, so the clip hidden and recorded is
            // the one the editor now returns for that key.
            val pip = videoEditor.editor.findPipClip(HistoryKey(editingKey))
            editingItem = pip
            pip?.let {
                it.visible = false
                videoEditor.applyPipAction(it, ActionType.UpdateAction, RecordTarget.SubStack(EditFeature.PIP.title))
            }
        } else videoEditor.recordHistory(RecordTarget.MainStack(EditFeature.FILTER.title))
    }

    fun getEditingKey() = editingKey

    fun isFromPip() = fromPip

    fun applyFilterToAll(videoEditor: AppVideoEditorController) {
        if (editingItem !is MediaClip2) return
        // Each edit puts a new copy of the clip on the timeline, so the edited clip is read back by its
        // key; it is one of the timeline's clips, so its adjusts and mask are read before any is cleared.
        val clip = videoEditor.findClip(HistoryKey(editingKey)) ?: return
        val sourceAdjusts = clip.adjusts.toList()
        val sourceMask = clip.mask
        // Every timeline clip, the source included, is changed in place: its adjusts are replaced
        // by copies of the source's, and its mask by a new LutParameter that carries the clip's
        // own key, or by null when the source has none.
        val clips = videoEditor.clips.map { other ->
            other.apply {
                adjusts.clear()
                sourceAdjusts.forEach { adjust -> adjusts.add(Adjust(adjust)) }
                mask = sourceMask?.let { LutParameter(key, it) }
            }
        }
        // Three clips give three UpdateActions, all applied in one call with the filter main stack
        // as target.
        videoEditor.applyClipActions(clips, Array(clips.size) { ActionType.UpdateAction }.toList(), RecordTarget.MainStack(EditFeature.FILTER.title))
    }

    fun extendClip(videoEditor: AppVideoEditorController) {
        if (fromPip) {
            (editingItem as MediaClip?)?.let { clip ->
                val startTime = clip.startTime + 1L
                // Example: startTime 1000, duration 5000 and endTime 500 give the range
                // 1001..5500.
                val trimEndTime = clip.startTime + clip.duration - clip.endTime
                videoEditor.pinPaybackTimeRange(LongRange(startTime, trimEndTime))
            }
        } else {
            (editingItem as MediaClip2?)?.let { clip ->
                val startTime = clip.outPoint + 1L
                // Example: outPoint 2000 and a clip start of 3000 give the range 2001..5000.
                val trimEndTime = clip.outPoint + videoEditor.getClipStart(clip)
                videoEditor.pinPaybackTimeRange(LongRange(startTime, trimEndTime))
            }
        }
    }

}
