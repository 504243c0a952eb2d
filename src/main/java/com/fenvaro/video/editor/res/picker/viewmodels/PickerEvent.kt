/*
 * Defines the events a picker screen receives while a selection is prepared: a start with the
 * number of videos to transcode, per-video progress, completion with the full selection, or
 * cancellation. Each variant overrides toString with a short label in place of the data class
 * default.
 */
package com.fenvaro.video.editor.res.picker.viewmodels

import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper

sealed interface PickerEvent {
    data object CancelEvent : PickerEvent {
        override fun toString(): String {
            return "Cancel"
        }
    }

    data class CompletedEvent(
        val selectedItems: ArrayList<ResItemWrapper>
    ) : PickerEvent {
        override fun toString(): String {
            return "Completed(selectedItems=$selectedItems)"
        }
    }

    data class StartEvent(
        val totalItem: Int
    ) : PickerEvent {
        override fun toString(): String {
            return "Start(totalItem=$totalItem)"
        }
    }

    /**
     * currentItem is one-based and totalItem counts only the videos being transcoded.
     */
    data class ProgressEvent(
        val progress: Int,
        val currentItem: Int,
        val totalItem: Int,
        val item: VideoItem
    ) : PickerEvent {
        override fun toString(): String {
            return "Progress(progress=$progress, currentItem=$currentItem, totalItem=$totalItem, item=$item)"
        }
    }
}
