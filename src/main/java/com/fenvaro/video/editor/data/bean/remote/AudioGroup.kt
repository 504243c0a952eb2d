/*
 * Holds one server audio group with its nested audios under "audio_item"; equality and hashing use
 * only id, fileName and groupIndex.
 */
package com.fenvaro.video.editor.data.bean.remote

import com.google.gson.annotations.SerializedName

/**
 * 线上音频组实体类
 *
 * @param id 线上音频组id
 * @param fileName 组名
 * @param groupIndex 组排序
 * */
open class AudioGroup(
    @SerializedName("id")
    val id: Long,
    @SerializedName("group_name")
    val fileName: String,
    @SerializedName("group_index")
    val groupIndex: Long
) {
    @SerializedName("audio_item")
    val audiosFromJson: List<Audio> = listOf()

    /**
     * The audio list is not compared, so two groups with the same id, name and index are equal
     * even when their audios differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioGroup) return false
        if (id != other.id) return false
        if (fileName != other.fileName) return false
        if (groupIndex != other.groupIndex) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + groupIndex.hashCode()
        return result
    }

    override fun toString(): String {
        return fileName
    }


}
