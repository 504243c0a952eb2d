package com.fenvaro.music.selector.data

import android.os.Parcel
import android.os.Parcelable

/**
 * One picked piece of audio: a device file, a saved record (table MusicItem of the music
 * database), a downloaded online song or effect, or audio taken from a video. It comes back from
 * the music selector as the "music_item" extra. [durationRaw] is in milliseconds; [duration] and
 * [size] are display texts.
 */
class MusicItem(
    var path: String,
    var title: String,
    var duration: String,
    var size: String,
    var albumId: Long = -1L,
    var isSelected: Boolean = false,
    var durationRaw: Long = 0L,
    var isFromVideo: Boolean = false,
) : Parcelable {

    /** Named form used by the pickers: name is the title, sizeDisplay the size text. */
    constructor(
        path: String,
        name: String,
        duration: String,
        sizeDisplay: String,
        orgDuration: Long = 0L,
        isFromVideo: Boolean = false,
    ) : this(path, name, duration, sizeDisplay, -1L, false, orgDuration, isFromVideo)

    /** Form used by the device scan and the effect list: [duration] is the raw length. */
    constructor(
        path: String,
        title: String,
        durationText: String,
        size: String,
        albumId: Long = -1L,
        duration: Long,
    ) : this(path, title, durationText, size, albumId, false, duration, false)

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readInt() != 0,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(title)
        parcel.writeString(duration)
        parcel.writeString(size)
        parcel.writeLong(albumId)
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeLong(durationRaw)
        parcel.writeInt(if (isFromVideo) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean =
        other is MusicItem && other.path == path && other.title == title && other.duration == duration &&
            other.size == size && other.albumId == albumId && other.isSelected == isSelected &&
            other.durationRaw == durationRaw && other.isFromVideo == isFromVideo

    override fun hashCode(): Int = path.hashCode() * 31 + title.hashCode()

    override fun toString(): String = "MusicItem(path=$path, title=$title, durationRaw=$durationRaw, isFromVideo=$isFromVideo)"

    companion object CREATOR : Parcelable.Creator<MusicItem> {
        override fun createFromParcel(parcel: Parcel): MusicItem = MusicItem(parcel)
        override fun newArray(size: Int): Array<MusicItem?> = arrayOfNulls(size)
    }
}
