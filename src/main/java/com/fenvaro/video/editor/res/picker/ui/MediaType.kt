package com.fenvaro.video.editor.res.picker.ui

import android.os.Parcel
import android.os.Parcelable

/**
 * Kind of a picker page and of a picked item (MediaPickerFragment's argument and result counts).
 * code is the Int media type the picker view model's actions carry (MediaPickerFragment2's pages:
 * 4 video, 2 image, 1 all); GIF and AUDIO have no page in the tree and take the next free bits.
 */
enum class MediaType(val code: Int) : Parcelable {
    IMAGE(2), VIDEO(4), GIF(8), AUDIO(16);

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ordinal)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaType> {
            override fun createFromParcel(source: Parcel): MediaType = entries[source.readInt()]
            override fun newArray(size: Int): Array<MediaType?> = arrayOfNulls(size)
        }
    }
}
