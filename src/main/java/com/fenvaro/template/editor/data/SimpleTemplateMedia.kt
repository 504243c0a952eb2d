/*
 * A photo or video picked for the simple template editor: its MIME type (image or video, e.g.
 * "video/mp4") and
 * file path.
 */
package com.fenvaro.template.editor.data

import android.os.Parcel
import android.os.Parcelable

data class SimpleTemplateMedia(val mimeType: String, val path: String) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mimeType)
        dest.writeString(path)
    }

    companion object CREATOR : Parcelable.Creator<SimpleTemplateMedia> {
        override fun createFromParcel(source: Parcel): SimpleTemplateMedia =
            SimpleTemplateMedia(source.readString() ?: "", source.readString() ?: "")

        override fun newArray(size: Int): Array<SimpleTemplateMedia?> = arrayOfNulls(size)
    }
}
