/*
 * Carries a music group's id, name and cover between Android components as a Parcelable.
 */
package com.fenvaro.music.selector.data

import android.os.Parcel
import android.os.Parcelable

data class MusicOnlineGroup(
    val id: Long,
    val name: String,
    val cover: String,
) : Parcelable {

    /**
     * Reads the fields back in the order writeToParcel wrote them: id, name, then cover. Changing
     * either order corrupts the values that are read.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        name = parcel.readString()!!,
        cover = parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(cover)

    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MusicOnlineGroup> {
        override fun createFromParcel(parcel: Parcel): MusicOnlineGroup {
            return MusicOnlineGroup(parcel)
        }

        override fun newArray(size: Int): Array<MusicOnlineGroup?> = arrayOfNulls(size)
    }
}
