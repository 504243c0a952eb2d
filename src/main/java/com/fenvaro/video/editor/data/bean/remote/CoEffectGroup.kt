/*
 * Holds one effect group from the catalogue JSON, including the effects listed under
 * "effect_item". Equality and hashing cover only the group's own metadata, so two groups whose
 * effect lists differ compare equal.
 */
package com.fenvaro.video.editor.data.bean.remote

import com.google.gson.annotations.SerializedName

class CoEffectGroup(
    @SerializedName("id")
    val id: Long,
    @SerializedName("title")
    val title: String,
    @SerializedName("group_name")
    val fileName: String,
    @SerializedName("group_index")
    val groupIndex: Long,
    @SerializedName("cover")
    val cover: String?,
    @SerializedName("cover_md5")
    val coverMd5: String?,
) {

    /**
     * Private with no setter, so it is filled only through deserialization and read through
     * getCoEffects.
     */
    @SerializedName("effect_item")
    private val coEffectsFromGson: List<CoEffect> = emptyList()

    /**
     * Returns the stored list itself.
     */
    fun getCoEffects(): List<CoEffect> = coEffectsFromGson

    override fun toString(): String {
        return title
    }

    /**
     * The effect list is left out, so a change inside a group's items does not make groups
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoEffectGroup) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (fileName != other.fileName) return false
        if (groupIndex != other.groupIndex) return false
        if (cover != other.cover) return false
        if (coverMd5 != other.coverMd5) return false

        return true
    }

    /**
     * Uses the same six fields as equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + groupIndex.hashCode()
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + (coverMd5?.hashCode() ?: 0)
        return result
    }


}
