/*
 * Top-level Gson target holding a version and the sticker groups.
 */
package com.fenvaro.video.editor.data.livesticker.bean

import com.google.gson.annotations.SerializedName

class LiveStickerConfigure {

    @SerializedName("version")
    private var version: Double = 0.0

    @SerializedName("liveStickerGroup")
    lateinit var liveStickerGroups: List<LiveStickerGroup>
        /**
         * Only Gson's reflection fills it; equals, hashCode and toString throw
         * UninitializedPropertyAccessException if it was never set.
         */
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveStickerConfigure) return false

        // compareTo makes NaN equal NaN and 0.0 differ from -0.0, matching Double.hashCode.
        if (version.compareTo(other.version) != 0) return false
        // Uses LiveStickerGroup.equals per element, which ignores each group's stickers.
        if (liveStickerGroups != other.liveStickerGroups) return false

        return true
    }

    override fun hashCode(): Int {
        var result = version.hashCode()
        result = 31 * result + liveStickerGroups.hashCode()
        return result
    }

    override fun toString(): String {
        return "LiveStickerConfigure(version=$version, data=$liveStickerGroups)"
    }

}
