/*
 * Top-level catalogue response holding a version number and the effect groups. Its list comparison
 * relies on CoEffectGroup.equals, so item-level changes inside a group go unnoticed when the
 * version is unchanged.
 */
package com.fenvaro.video.editor.data.bean.remote

import com.google.gson.annotations.SerializedName

class CoEffectGroupList {
    /**
     * Private, so it is only read by equals, hashCode and toString.
     */
    @SerializedName("version")
    private var version = 0

    @SerializedName("effects")
    var coEffectGroup: List<CoEffectGroup> = emptyList()
        /**
         * The private setter leaves deserialization as the only way the list gets filled.
         */
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoEffectGroupList) return false

        if (version != other.version) return false
        if (coEffectGroup != other.coEffectGroup) return false

        return true
    }

    override fun hashCode(): Int {
        var result = version.hashCode()
        result = 31 * result + coEffectGroup.hashCode()
        return result
    }

    override fun toString(): String {
        return "CoEffectGroupList(version=$version, coEffectGroup=$coEffectGroup)"
    }
}
