package com.fenvaro.video.editor.res.picker

import android.os.Parcel
import android.os.Parcelable

/**
 * What the resource picker is asked for (media/picker/MediaPickerContract puts it in the
 * "fragment_args" extra). maxSelection carries the caller's request id, which the contract echoes
 * back with the result (MainActivity passes the id of the button that opened the picker).
 */
class PickerParameters @JvmOverloads constructor(
    val maxSelection: Int = 0,
    val isSingleSelect: Boolean = false,
    val maxCount: Int = if (isSingleSelect) 1 else 9,
    val showCamera: Boolean = true,
    /** "all", "image" or "video". */
    val mediaType: String = "all",
    val themeMode: ThemeMode = ThemeMode.MODE_FOLLOW_SYSTEM,
    val requiresProcessing: Boolean = false,
    /** Opens the one-photo picker (SinglePhotoPickerActivity) instead of ResPickerActivity. */
    val isSinglePhotoMode: Boolean = false,
) : Parcelable {

    enum class ThemeMode { MODE_FOLLOW_SYSTEM, MODE_DAYTIME, MODE_NIGHT }

    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString() ?: "all",
        ThemeMode.entries[parcel.readInt()],
        parcel.readInt() != 0,
        parcel.readInt() != 0,
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(maxSelection)
        dest.writeInt(if (isSingleSelect) 1 else 0)
        dest.writeInt(maxCount)
        dest.writeInt(if (showCamera) 1 else 0)
        dest.writeString(mediaType)
        dest.writeInt(themeMode.ordinal)
        dest.writeInt(if (requiresProcessing) 1 else 0)
        dest.writeInt(if (isSinglePhotoMode) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PickerParameters> {
        override fun createFromParcel(source: Parcel): PickerParameters = PickerParameters(source)
        override fun newArray(size: Int): Array<PickerParameters?> = arrayOfNulls(size)
    }
}
