/*
 * Describes one background group parsed by Gson: its metadata plus the CoBackground items listed
 * under the "background_item" key.
 */
package com.fenvaro.video.editor.data.bean.remote

import com.google.gson.annotations.SerializedName
import config.EditorConfig

open class CoBackgroundGroup(
    @SerializedName("id")
    val id: Long,
    @SerializedName("title")
    val title: String,
    @SerializedName("group_name")
    val fileName: String,
    @SerializedName("group_index")
    val groupIndex: Long,
    @SerializedName("group_type")
    val groupType: Int,
    @SerializedName("cover")
    val cover: String?,
    @SerializedName("cover_md5")
    val coverMd5: String?,
) {

    /**
     * Must be assigned before any read, or Kotlin throws UninitializedPropertyAccessException;
     * nothing here assigns it.
     */
    lateinit var appConfig: EditorConfig

    @SerializedName("background_item")
    val coBackgroundsFromGson: List<CoBackground> = listOf()

    /**
     * Only the seven constructor fields count, so groups whose items or appConfig differ are still
     * equal; hashCode uses the same seven.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoBackgroundGroup) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (fileName != other.fileName) return false
        if (groupIndex != other.groupIndex) return false
        if (groupType != other.groupType) return false
        if (cover != other.cover) return false
        if (coverMd5 != other.coverMd5) return false


        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + groupIndex.hashCode()
        result = 31 * result + groupType
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + (coverMd5?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return title
    }

}
