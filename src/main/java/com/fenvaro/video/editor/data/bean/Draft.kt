package com.fenvaro.video.editor.data.bean

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import net.fenvaro.android.xmlparser.application.AbstractApplication
import java.io.File
import java.util.UUID

/**
 * A saved project: a row of the Room `draft` table. draftPath is the protobuf project file
 * (PVideoState, under <app dir>/CoMedia/CoDraft/<uuid>), cover the preview picture,
 * firstMediaPath the first clip's source (the list thumbnail), latestTime the last save,
 * outPutUri the last export and version the draft format the list shows.
 */
class Draft(
    var id: Long = 0L,
    var title: String = "",
    var draftPath: String = newDraftPath(),
    var firstMediaPath: String? = null,
    var cover: String? = null,
    var latestTime: Long = System.currentTimeMillis(),
    var outPutUri: Uri? = null,
    var version: Int = CURRENT_VERSION
) : Parcelable {

    /** A draft made when a project is saved or exported (DraftViewModel). */
    constructor(
        title: String,
        preview: String?,
        thumbnailUri: Any? = null,
        dateTaken: Long = System.currentTimeMillis(),
        outputUri: Uri? = null
    ) : this(
        title = title,
        firstMediaPath = thumbnailUri?.toString(),
        cover = preview,
        latestTime = dateTaken,
        outPutUri = outputUri
    )

    /**
     * A draft made by the editor screen on its first export: the export's title, its date
     * (description; the draft table keeps no description, the list shows latestTime), the first
     * clip's file as preview (the list's thumbnail) and the exported video.
     */
    constructor(
        title: String,
        description: String?,
        preview: String?,
        dateModified: Long,
        videoPath: Uri?
    ) : this(
        title = title,
        firstMediaPath = preview,
        latestTime = dateModified,
        outPutUri = videoPath
    )

    /** The protobuf project file. */
    val projectFilePath: String get() = draftPath
    val path: String get() = draftPath
    val statePath: String get() = draftPath

    /** Picture shown for the draft in the list: the preview, else the first clip. */
    val thumbnail: String? get() = cover ?: firstMediaPath
    val timestamp: Long get() = latestTime

    var dateModified: Long
        get() = latestTime
        set(value) {
            latestTime = value
        }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeString(draftPath)
        dest.writeString(firstMediaPath)
        dest.writeString(cover)
        dest.writeLong(latestTime)
        dest.writeParcelable(outPutUri, flags)
        dest.writeInt(version)
    }

    override fun equals(other: Any?): Boolean =
        other is Draft && other.id == id && other.title == title && other.draftPath == draftPath &&
            other.firstMediaPath == firstMediaPath && other.cover == cover && other.latestTime == latestTime &&
            other.outPutUri == outPutUri && other.version == version

    override fun hashCode(): Int = (id.hashCode() * 31 + draftPath.hashCode()) * 31 + latestTime.hashCode()

    override fun toString() = "Draft(id=$id, title=$title, draftPath=$draftPath, latestTime=$latestTime)"

    companion object {
        /** Version of the drafts written now (the protobuf PVideoState format). */
        const val CURRENT_VERSION = 2

        /** A fresh file path under <app dir>/CoMedia/CoDraft. */
        fun newDraftPath(): String {
            val root = try {
                AbstractApplication.getApplication().getDir("CoMedia", Context.MODE_PRIVATE)
            } catch (e: Throwable) {
                File(System.getProperty("java.io.tmpdir"), "CoMedia")
            }
            val dir = File(root, "CoDraft")
            if (!dir.exists()) dir.mkdirs()
            return File(dir, UUID.randomUUID().toString()).absolutePath
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Draft> {
            override fun createFromParcel(source: Parcel): Draft = Draft(
                source.readLong(),
                source.readString() ?: "",
                source.readString() ?: "",
                source.readString(),
                source.readString(),
                source.readLong(),
                @Suppress("DEPRECATION") source.readParcelable(Uri::class.java.classLoader),
                source.readInt()
            )

            override fun newArray(size: Int): Array<Draft?> = arrayOfNulls(size)
        }
    }
}
