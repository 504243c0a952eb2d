/*
 * Top-level Gson model holding a version number and the nullable list of groups under the
 * "endings" key; the private setter leaves the list to deserialization.
 */
package com.fenvaro.video.editor.data.bean.remote

import com.google.gson.annotations.SerializedName

class CoBaseVideoEndingGroupList {
    @SerializedName("version")
    private var version: Int = 0

    @SerializedName("endings")
    var videoEndingGroup: List<CoBaseVideoEndingGroup>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoBaseVideoEndingGroupList) return false

        if (this.version != other.version) return false
        // List equality calls each group's equals, which ignores nested endings, so lists that
        // differ only in their endings compare equal.
        if (this.videoEndingGroup != other.videoEndingGroup) return false

        return true
    }

    override fun hashCode(): Int {
        var result = version.hashCode()
        // Kotlin's Any?.hashCode gives 0 when the list is null.
        result = 31 * result + videoEndingGroup.hashCode()
        return result
    }

    override fun toString(): String {
        return "CoBaseVideoEndingGroupList(version=$version, videoEndingGroup=$videoEndingGroup)"
    }
}
