package com.fenvaro.video.editor.data.bean.remote

import mc.c_2

/**
 * fileName is read from the "group_name" key. It holds the same kind of value as
 * CoEffect.groupName, which feeds the local path.
 */
class CoEffectGroup(
    @c_2("id")
    val id: Long,
    @c_2("title")
    val title: String,
    @c_2("group_name")
    val fileName: String,
    @c_2("group_index")
    val groupIndex: Long,
    @c_2("cover")
    val cover: String?,
    @c_2("cover_md5")
    val coverMd5: String?,
) {

    /**
     * Set only by deserialization, since no constructor parameter fills it.
     */
    @c_2("effect_item")
    private val coEffectsFromGson: List<CoEffect> = emptyList()

    fun getCoEffects(): List<CoEffect> = coEffectsFromGson

    override fun toString(): String {
        return title
    }

    /**
     * The effect items are ignored, so groups with different item lists compare equal.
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
