/*
 * Wraps the top-level JSON: a version number and the list of background groups.
 */
package com.fenvaro.video.editor.data.bean.remote

import com.google.gson.annotations.SerializedName

class CoBackgroundGroupList {
    @SerializedName("version")
    private var version: Int = 0

    @SerializedName("backgrounds")
    var coBackgroundGroup: List<CoBackgroundGroup> = listOf()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoBackgroundGroupList) return false

        if (version != other.version) return false
        // List equality calls CoBackgroundGroup.equals, which ignores each group's items, so lists
        // differing only in items compare equal.
        if (coBackgroundGroup != other.coBackgroundGroup) return false

        return true
    }

    override fun hashCode(): Int {
        var result = version
        result = 31 * result + coBackgroundGroup.hashCode()
        return result
    }


    override fun toString(): String {
        return "CoBackgroundGroupList(version=$version, coBackgroundGroup=$coBackgroundGroup)"
    }
}
