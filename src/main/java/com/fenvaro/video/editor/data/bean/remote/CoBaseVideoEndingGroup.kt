/*
 * Models a group of video endings parsed by Gson, holding the group metadata and the endings
 * nested under the "ending_item" key. Equality and hashing use only the six constructor fields, so
 * the nested endings and appConfig never affect them.
 */
package com.fenvaro.video.editor.data.bean.remote

import com.google.gson.annotations.SerializedName

import config.EditorConfig

open class CoBaseVideoEndingGroup(
    @SerializedName("id")
    val id: Long,
    @SerializedName("title")
    val title: String,
    @SerializedName("group_name")
    val fileName: String,
    @SerializedName("group_index")
    val groupIndex: Long,
    @SerializedName("cover")
    val cover: String?, //封面名称
    @SerializedName("cover_md5")
    val coverMd5: String?
) {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and nothing
     * in this class assigns it.
     */
    lateinit var appConfig: EditorConfig


    @SerializedName("ending_item")
    val videoEndingsFromGson: List<CoBaseVideoEnding> = emptyList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoBaseVideoEndingGroup) return false

        if (this.id != other.id) return false
        if (this.title != other.title) return false
        if (this.fileName != other.fileName) return false
        if (this.groupIndex != other.groupIndex) return false
        if (this.cover != other.cover) return false
        if (this.coverMd5 != other.coverMd5) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + groupIndex.hashCode()
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + (coverMd5?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return title
    }
}
