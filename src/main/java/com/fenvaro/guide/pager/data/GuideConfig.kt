/*
 * Holds an image resource id, a title resource id and an optional subtitle, and carries them
 * through a Parcel so they can travel in a Bundle or Intent.
 */
package com.fenvaro.guide.pager.data

import android.os.Parcel
import android.os.Parcelable

data class GuideConfig(
    val imageResourceId: Int,
    val titleResId: Int,
    val subTitle: String? = null,
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes; changing one order without the other shifts
     * every value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(imageResourceId)
        parcel.writeInt(titleResId)
        parcel.writeString(subTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GuideConfig> {
        override fun createFromParcel(parcel: Parcel): GuideConfig {
            return GuideConfig(parcel)
        }

        override fun newArray(size: Int): Array<GuideConfig?> {
            return arrayOfNulls(size)
        }
    }
}
