package com.fenvaro.video.editor.res.picker.bean

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.video.materials.data.MaterialModel
import java.io.File

/**
 * One picked resource: a gallery photo or video (MediaItem) or a downloaded material
 * (MaterialModel). Two wrappers are equal when they wrap equal items, so a selection can be
 * looked up with a fresh wrapper. The picker returns them in "key_selected_res_items".
 */
class ResItemWrapper(private val wrapped: Any) : Parcelable {

    enum class Type { Image, Video, Material, Unknown }

    /** The same kinds, under the name some callers use. */
    enum class MediaType { Image, Video, Material, Unknown }

    /** The same kinds, under the name some callers use. */
    enum class ItemType { Image, Video, Material, Unknown }

    val item: Any get() = wrapped

    @get:JvmName("typeValue")
    val type: Type
        get() = when (val it = wrapped) {
            is VideoItem -> Type.Video
            is ImageItem -> Type.Image
            is MaterialModel -> Type.Material
            is MediaItem -> {
                val mime = it.mimeType ?: ""
                if (mime.startsWith("video")) Type.Video else if (mime.startsWith("image")) Type.Image else Type.Unknown
            }
            else -> Type.Unknown
        }

    fun item(): Any = wrapped
    fun getData(): Any = wrapped
    fun type(): Type = type
    fun getType(): Type = type
    fun mediaType(): MediaType = MediaType.entries[type.ordinal]
    fun getItemType(): ItemType = ItemType.entries[type.ordinal]

    /**
     * The file to use: the media's own path (VideoItem does not carry the picker's transcoded copy
     * yet); for a material, its downloaded file under the app's "material" folder.
     */
    fun getPath(context: Context): String = when (val it = wrapped) {
        is MediaItem -> it.path ?: ""
        is MaterialModel -> File(File(context.applicationContext.getExternalFilesDir(null), "material"), it.path).absolutePath
        else -> ""
    }

    fun resolvePath(context: Context): String = getPath(context)

    fun getUri(context: Context): Uri = when (val it = wrapped) {
        is MediaItem -> it.uri
        else -> Uri.fromFile(File(getPath(context)))
    }

    override fun equals(other: Any?): Boolean = other is ResItemWrapper && other.wrapped == wrapped

    override fun hashCode(): Int = wrapped.hashCode()

    override fun toString(): String = "ResItemWrapper($type, $wrapped)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(wrapped as Parcelable, flags)
    }

    companion object CREATOR : Parcelable.Creator<ResItemWrapper> {
        override fun createFromParcel(source: Parcel): ResItemWrapper =
            ResItemWrapper(source.readParcelable<Parcelable>(ResItemWrapper::class.java.classLoader)!!)

        override fun newArray(size: Int): Array<ResItemWrapper?> = arrayOfNulls(size)
    }
}
