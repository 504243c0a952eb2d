package com.fenvaro.video.editor.res.picker.ui

import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.WeakHashMap

/**
 * The picker's reads of a gallery MediaItem: mediaType() its MediaType, plus the picker's own
 * per-item state (disabled with the part of the clip that counts, and the trim range).
 */
class PickerItemState {
    var disabled = false
    var effectiveMillis = 0L
    var startMillis = 0L
    var endMillis = 0L
}

/** A replaced clip's state: too short to take (disabled) and how many milliseconds of it count. */
data class TimeSpend(val disabled: Boolean, val effectiveMillis: Long)

private val itemStates = WeakHashMap<MediaItem, PickerItemState>()

fun MediaItem.pickerState(): PickerItemState = synchronized(itemStates) {
    itemStates.getOrPut(this) { PickerItemState() }
}

fun MediaItem.mediaType(): MediaType = when {
    mimeType?.startsWith("audio/") == true -> MediaType.AUDIO
    mimeType == "image/gif" -> MediaType.GIF
    isVideo -> MediaType.VIDEO
    else -> MediaType.IMAGE
}

fun MediaItem.durationMillis(): Long = (this as? VideoItem)?.duration ?: 0L

fun MediaItem.setIsDisabled(disabled: Boolean, effectiveMillis: Long) {
    pickerState().disabled = disabled
    pickerState().effectiveMillis = effectiveMillis
}

/** The clip is taken from its start. */
fun MediaItem.setStartDuration() {
    pickerState().startMillis = 0L
}

/** ... to its end. */
fun MediaItem.setEndDuration() {
    pickerState().endMillis = durationMillis()
}
