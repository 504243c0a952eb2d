/*
 * Holds the adjustment list of one clip under edit and pushes each change back to the editor
 * controller. loadClip finds the clip by key, either a MediaClip from the picture-in-picture track
 * or a MediaClip2. The fromPip flag it stores decides which cast and which controller call every
 * later method uses. setAdjustment and clearAdjustments change the clip's adjusts and then apply
 * the edit, while applyClip hides the pip clip or records history. loadClip must run first so that
 * the clip and the flag agree.
 */
package com.fenvaro.video.editor.common.ui.viewmodels

import jalnetro.EditCommand.ActionType.UpdateAction
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.canvas.AdjustItem
import app.canvas.EditFeature
import com.fenvaro.video.editor.common.ui.ext.toAdjustType
import com.fenvaro.video.editor.controller.AppVideoEditorController
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import app.layer.Adjust
import app.layer.BaseParameter
import app.layer.MediaClip
import app.layer.MediaClip2

class AdjustViewModel(application: Application) : AndroidViewModel(application) {
    var editingKey: String = ""
        private set

    private var clip: BaseParameter? = null

    var fromPip = false
        private set

    /**
     * Returns a copy of the current adjusts, so callers can't change the clip through it; the list
     * is empty when no clip is loaded.
     */
    val items: List<Adjust>
        get() = if (fromPip) {
            (clip as MediaClip?)?.adjusts?.toList() ?: emptyList()
        } else {
            (clip as MediaClip2?)?.adjusts?.toList() ?: emptyList()
        }

    fun loadClip(videoEditor: AppVideoEditorController, fromPip: Boolean, editingKey: String) {
        this.fromPip = fromPip
        this.editingKey = editingKey
        clip = if (fromPip) {
            videoEditor.editor.findPipClip(HistoryKey(editingKey))
        } else {
            videoEditor.findClip(HistoryKey(editingKey))
        }
    }

    /**
     * In pip mode the clip is hidden and applied as an update on the pip sub-stack; otherwise only
     * a main-stack history entry is recorded, with no further edit to the clip.
     */
    fun applyClip(videoEditor: AppVideoEditorController) {
        if (fromPip) {
            (clip as MediaClip?)?.let {
                it.visible = false
                videoEditor.applyPipAction(it, UpdateAction, RecordTarget.SubStack(tag = EditFeature.PIP.title))
            }
        } else {
            videoEditor.recordHistory(RecordTarget.MainStack(EditFeature.FILTER.title))
        }
    }

    /**
     * The pip clip is given a new empty list, while the main clip's list is cleared in place; each
     * clip is then applied as an update.
     */
    fun clearAdjustments(videoEditor: AppVideoEditorController) {
        if (fromPip) {
            (clip as MediaClip?)?.let {
                it.adjusts = ArrayList()
                videoEditor.applyPipEdit(it, UpdateAction)
            }
        } else {
            (clip as MediaClip2?)?.let {
                it.adjusts.clear()
                videoEditor.applyClipEdit(it, UpdateAction)
            }
        }
    }

    /**
     * Replaces the clip without touching fromPip, so the new clip must be of the type that flag
     * expects, or the later casts throw.
     */
    fun setClip(clip: BaseParameter?) {
        this.clip = clip
    }

    fun setAdjustment(videoEditor: AppVideoEditorController, adjustType: AdjustItem, progress: Float, isFilmGrain: Boolean, isGrainSize: Boolean) {
        val list = if (fromPip) {
            // The picture-in-picture clip keeps a read-only list: it gets an editable copy.
            (clip as MediaClip?)?.let { pip -> pip.adjusts.toMutableList().also { pip.adjusts = it } }
        } else {
            (clip as MediaClip2?)?.adjusts
        }

        val type = adjustType.toAdjustType()
        // Scale the progress into the adjust type's min..max range
        val value = type.min + (progress * (type.max - type.min))
        // Only the last entry of this type is matched, so earlier duplicates stay unchanged; -1
        // means a new entry is added.
        val index = list?.indexOfLast { it.adjustType == type.ordinal } ?: -1
        // Film grain keeps two values in one entry. Both flags may be set, and each set flag gets
        // the same scaled value: progress 0.5 on a 0..100 range puts 50 into each chosen field.
        if (adjustType == AdjustItem.ADJUST_ITEM_FILM_GRAIN) {
            if (index == -1) {
                // A new grain entry has intensity 0 and holds zero in any field whose flag is off.
                val newAdjust = Adjust(
                    key = HistoryKey(),
                    adjustType = type.ordinal,
                    intensity = 0f,
                    grainAmount = if (isFilmGrain) value else 0f,
                    grainSize = if (isGrainSize) value else 0f
                )
                list?.add(newAdjust)
            } else {
                if (isFilmGrain) {
                    list?.get(index)?.grainAmount = value
                }
                if (isGrainSize) {
                    list?.get(index)?.grainSize = value
                }
            }
        } else {
            if (index == -1) {
                val newAdjust = Adjust(
                    key = HistoryKey(),
                    adjustType = type.ordinal,
                    intensity = value
                )
                list?.add(newAdjust)
            } else {
                list?.get(index)?.intensity = value
            }
        }

        // The edited list already sits inside the clip, so applying the clip sends the change.
        if (fromPip) {
            videoEditor.applyPipEdit(clip as MediaClip, UpdateAction)
        } else {
            videoEditor.applyClipEdit(clip as MediaClip2, UpdateAction)
        }
    }
}
