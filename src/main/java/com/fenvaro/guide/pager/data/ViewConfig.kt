/*
 * Carries an image width and height ratio pair through a Parcel as two ints.
 */
package com.fenvaro.guide.pager.data

import android.os.Parcel
import android.os.Parcelable

data class ViewConfig(val imageRatioWidth: Int, val imageRatioHeight: Int) : Parcelable {
    /**
     * Must read in the order writeToParcel writes: width first, then height.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(imageRatioWidth)
        parcel.writeInt(imageRatioHeight)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ViewConfig> {
        override fun createFromParcel(parcel: Parcel): ViewConfig {
            return ViewConfig(parcel)
        }

        override fun newArray(size: Int): Array<ViewConfig?> {
            return arrayOfNulls(size)
        }
    }
}
