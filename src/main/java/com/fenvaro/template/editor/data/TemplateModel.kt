/*
 * One template of template_release.json, as Gson reads it (every field has a default, so a key the
 * JSON leaves out keeps it). The downloaded files of its packet go into [local]. It travels between
 * screens as a Parcelable ("template_model") and to the download worker as JSON.
 */
package com.fenvaro.template.editor.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class TemplateModel(
    var id: Long = 0L,
    var title: String = "",
    var author: String? = null,
    var coverUrl: String = "",
    var videoUrl: String = "",
    var preview: String = "",
    var width: Int = 1080,
    var height: Int = 1920,
    /** Length in microseconds. */
    var duration: Long = 0L,
    /** 0: cycle the media up to replaceCount; 1: minSection..replaceCount; 2, 3: each media once. */
    var templateType: Int = 0,
    var replaceCount: Int = 0,
    var minSection: Int = 0,
    var likeCount: Int = 0,
    var makeCount: Int = 0,
    var groupId: Long = -1L,
    var isLike: Boolean = false,
    var pagUrls: List<FileUrl> = emptyList(),
    var musicUrl: FileUrl? = null,
    var openingPagUrl: FileUrl? = null,
    var fontModels: List<FontData>? = null,
    var local: TemplateLocal? = null,
) : Parcelable {

    /** Same flag as [isLike], under the name the list view model uses. */
    var like: Boolean
        @JvmName("getLikeFlag") get() = isLike
        @JvmName("setLikeFlag") set(value) {
            isLike = value
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    companion object CREATOR : Parcelable.Creator<TemplateModel> {
        override fun createFromParcel(source: Parcel): TemplateModel =
            Gson().fromJson(source.readString(), TemplateModel::class.java)

        override fun newArray(size: Int): Array<TemplateModel?> = arrayOfNulls(size)
    }
}

/** A file of a template packet: its path under the template server and its MD5. */
data class FileUrl(var url: String = "", var md5: String = "")
