package com.fenvaro.video.editor.res.picker

import android.os.Parcel
import android.os.Parcelable

/**
 * What a caller asks of the resource picker (ResPickerActivity, SinglePhotoPickerActivity,
 * PhotoDetailActivity). It travels in the "fragment_args" extra/argument.
 *
 * The first twelve parameters are positional (request code, single mode, min, max, materials tab,
 * media type, camera, source, resolution, preset, minimum resolution, theme); callers name the
 * same settings differently, so the named-only parameters after them are alternatives that win
 * over the positional value when given.
 */
class PickerParameters(
    /** Echoed back with the result so the caller knows which request it answers (1 when not given: the picture-in-picture panel's scene). */
    val pickerType: Int = 1,
    isSingle: Boolean = false,
    minSelection: Int = 1,
    maxCount: Int = Int.MAX_VALUE,
    showMaterial: Boolean = false,
    mediaType: String = "all",
    val showCamera: Boolean = true,
    /** Album/source filter of the media page; null lists every album. */
    val source: String? = null,
    maxResolution: Int = 2160,
    preset: String? = null,
    /** Videos narrower than this are never transcoded. */
    val minResolution: Int = 640,
    themeMode: ThemeMode? = null,
    val showGif: Boolean = true,
    val showSingleMediaType: Boolean = false,
    selectionLimit: Int? = null,
    pickMinCount: Int? = null,
    pickMaxCount: Int? = null,
    imageCropQuality: Int? = null,
    presetPriority: Int? = null,
    maxVideoDuration: String? = null,
    showMimeType: String? = null,
    /** Whether 4K sources are kept as they are (true) or brought down to [maxResolution]. */
    val maxResolution4K: Boolean = true,
    /** A single pick opens the detail/preview screen instead of returning at once. */
    val jumpToPreview: Boolean = false,
) : Parcelable {

    enum class ThemeMode { MODE_SYSTEM, MODE_NIGHT, MODE_DAYTIME }

    val isSingle: Boolean = isSingle
    val pickMinCount: Int = pickMinCount ?: minSelection
    val pickMaxCount: Int = pickMaxCount ?: selectionLimit ?: maxCount
    val showMaterials: Boolean = showMaterial

    /** "all", "image" or "video". */
    val mimeType: String = showMimeType ?: mediaType

    /** Longest side, in pixels, that a picked video may have before it is transcoded. */
    val maxResolution: Int = imageCropQuality ?: presetPriority ?: maxResolution

    /** Which preset ("all", or a media kind) the picker opens with. */
    val preset: String? = maxVideoDuration ?: preset

    val themeMode: ThemeMode = themeMode ?: ThemeMode.MODE_SYSTEM

    val maxCount: Int get() = pickMaxCount
    val mediaKind: String get() = mimeType
    val showMimeType: String get() = mimeType
    val isSingleSelect: Boolean get() = isSingle
    val isSinglePhotoMode: Boolean get() = isSingle && mimeType == "image"

    /** The request code, handed back with the picked items (MediaPickerContract). */
    val maxSelection: Int get() = pickerType

    /** SelectedItemsTracker's mode: 1 picks one item, 2 several. */
    val selectMode: Int get() = if (isSingle) 1 else 2

    /** Videos can be picked, so over-limit ones are transcoded before the result returns. */
    val isTranscodeEnabled: Boolean get() = mimeType != "image"
    val requiresProcessing: Boolean get() = isTranscodeEnabled

    /** The width that PickerViewModel.prepareItems brings picked videos down to. */
    val transcodeOptions: Int get() = maxResolution

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pickerType)
        dest.writeInt(if (isSingle) 1 else 0)
        dest.writeInt(pickMinCount)
        dest.writeInt(pickMaxCount)
        dest.writeInt(if (showMaterials) 1 else 0)
        dest.writeString(mimeType)
        dest.writeInt(if (showCamera) 1 else 0)
        dest.writeString(source)
        dest.writeInt(maxResolution)
        dest.writeString(preset)
        dest.writeInt(minResolution)
        dest.writeInt(themeMode.ordinal)
        dest.writeInt(if (showGif) 1 else 0)
        dest.writeInt(if (showSingleMediaType) 1 else 0)
        dest.writeInt(if (maxResolution4K) 1 else 0)
        dest.writeInt(if (jumpToPreview) 1 else 0)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is PickerParameters) return false
        val a = Parcel.obtain(); val b = Parcel.obtain()
        try {
            writeToParcel(a, 0); other.writeToParcel(b, 0)
            return a.marshall().contentEquals(b.marshall())
        } finally {
            a.recycle(); b.recycle()
        }
    }

    override fun hashCode(): Int = arrayOf(pickerType, isSingle, pickMinCount, pickMaxCount, mimeType, source).contentHashCode()

    override fun toString(): String =
        "PickerParameters(pickerType=$pickerType, isSingle=$isSingle, min=$pickMinCount, max=$pickMaxCount, " +
            "mimeType=$mimeType, materials=$showMaterials, camera=$showCamera, maxResolution=$maxResolution)"

    companion object CREATOR : Parcelable.Creator<PickerParameters> {
        override fun createFromParcel(source: Parcel): PickerParameters = PickerParameters(
            pickerType = source.readInt(),
            isSingle = source.readInt() != 0,
            minSelection = source.readInt(),
            maxCount = source.readInt(),
            showMaterial = source.readInt() != 0,
            mediaType = source.readString() ?: "all",
            showCamera = source.readInt() != 0,
            source = source.readString(),
            maxResolution = source.readInt(),
            preset = source.readString(),
            minResolution = source.readInt(),
            themeMode = ThemeMode.entries[source.readInt()],
            showGif = source.readInt() != 0,
            showSingleMediaType = source.readInt() != 0,
            maxResolution4K = source.readInt() != 0,
            jumpToPreview = source.readInt() != 0,
        )

        override fun newArray(size: Int): Array<PickerParameters?> = arrayOfNulls(size)
    }
}
