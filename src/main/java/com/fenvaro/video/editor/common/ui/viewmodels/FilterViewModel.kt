/*
 * Tracks one clip while its LUT filter is edited: a picture-in-picture MediaClip when fromPip is
 * true, otherwise a main-track MediaClip2, found by key in startEditing, which must run before the
 * other calls. applyFilter and setIntensity change the clip's LUT and push an UpdateAction at
 * once. finishEditing then records the result to history, hiding a pip clip and using the pip sub
 * stack, or using the filter main stack for a main clip. Every cast relies on fromPip matching the
 * type of clip that was found.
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
import app.layer.LutParameter
import app.layer.MediaClip
import app.layer.MediaClip2

class FilterViewModel(application: Application) : AndroidViewModel(application) {
    var editingItem: BaseParameter? = null
    var fromPip: Boolean = false
        private set
    var editingKey: String = ""
        private set

    /**
     * Reads maskInfo for pip clips and mask for main clips; null when nothing is being edited or
     * no filter is set.
     */
    val filter: LutParameter? get() = editingItem?.let { if (fromPip) (it as MediaClip).maskInfo else (it as MediaClip2).mask }

    fun startEditing(videoEditor: AppVideoEditorController, fromPip: Boolean, editingKey: String) {
        this.fromPip = fromPip
        this.editingKey = editingKey
        // A key that matches no clip leaves editingItem null, and the edit methods then do
        // nothing.
        editingItem = if (fromPip) videoEditor.editor.findPipClip(HistoryKey(editingKey))
        else videoEditor.findClip(HistoryKey(editingKey))
    }

    fun finishEditing(videoEditor: AppVideoEditorController) {
        if (fromPip) {
            (editingItem as MediaClip?)?.apply {
                visible = false
                videoEditor.applyPipAction(this, ActionType.UpdateAction, RecordTarget.SubStack(EditFeature.PIP.title))
            }
        } else videoEditor.recordHistory(RecordTarget.MainStack(EditFeature.FILTER.title))
    }

    fun applyFilter(videoEditor: AppVideoEditorController, filter: LutParameter?) {
        editingItem?.let {
            if (fromPip) {
                (it as MediaClip).maskInfo = filter
                videoEditor.applyPipEdit(it, ActionType.UpdateAction)
            } else {
                (it as MediaClip2).mask = filter
                videoEditor.applyClipEdit(it, ActionType.UpdateAction)
            }
        }
    }

    fun setIntensity(videoEditor: AppVideoEditorController, intensity: Float) {
        editingItem?.let {
            if (fromPip) {
                (it as MediaClip).maskInfo?.intensity = intensity
                videoEditor.applyPipEdit(it, ActionType.UpdateAction)
            } else {
                (it as MediaClip2).mask?.intensity = intensity
                videoEditor.applyClipEdit(it, ActionType.UpdateAction)
            }
        }
    }

}
