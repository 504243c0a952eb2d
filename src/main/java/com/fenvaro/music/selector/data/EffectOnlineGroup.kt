package com.fenvaro.music.selector.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A group of sound effects in app_audio_effect.json; [sortIndex] is its position in the file.
 * Parcelable: an effect page (EffectFragment) keeps its group in its arguments and saved state.
 */
data class EffectOnlineGroup(
    val id: Long,
    val name: String,
    val icon: String = "",
    var sortIndex: Int = 0,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(icon)
        dest.writeInt(sortIndex)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EffectOnlineGroup> {
            override fun createFromParcel(source: Parcel) = EffectOnlineGroup(
                source.readLong(), source.readString().orEmpty(), source.readString().orEmpty(), source.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<EffectOnlineGroup>(size)
        }
    }
}
