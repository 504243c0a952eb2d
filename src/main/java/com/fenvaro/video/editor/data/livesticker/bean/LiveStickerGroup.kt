/*
 * Describes one sticker group as deserialized by Gson: display names, cover and icon files with
 * their optional MD5 values, an ordering index, a configure type and timestamps, plus the group's
 * stickers. Equality, hashing and the printed form cover only the eleven constructor properties,
 * never the sticker list.
 */
package com.fenvaro.video.editor.data.livesticker.bean

import video.sticker.ConfigureType
import com.google.gson.annotations.SerializedName

class LiveStickerGroup(
    @SerializedName("groupId")
    val groupId: Long,
    @SerializedName("title")
    val title: String,
    @SerializedName("groupName")
    val groupName: String,
    @SerializedName("groupCover")
    val groupCover: String?,
    @SerializedName("groupCoverMd5")
    val groupCoverMD5: String?,
    @SerializedName("groupIcon")
    val groupIcon: String,
    @SerializedName("groupIconMd5")
    val groupIconMd5: String?,
    @SerializedName("groupIndex")
    val groupIndex: Int,
    @SerializedName("configureType")
    val configureType: ConfigureType,
    @SerializedName("dateAdded")
    val dateAdded: Long,
    @SerializedName("dateModified")
    val dateModified: Long
) {
    /**
     * Gson reads it from the liveSticker key; code that calls the constructor gets the empty
     * default.
     */
    @SerializedName("liveSticker")
    val liveStickers: List<LiveSticker> = emptyList()

    /**
     * Leaves liveStickers out, so two groups with the same metadata but different sticker lists
     * are equal; LiveStickerConfigure equality therefore never looks at individual stickers
     * either.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveStickerGroup) return false

        if (groupId != other.groupId) return false
        if (title != other.title) return false
        if (groupName != other.groupName) return false
        if (groupCover != other.groupCover) return false
        if (groupCoverMD5 != other.groupCoverMD5) return false
        if (groupIcon != other.groupIcon) return false
        if (groupIconMd5 != other.groupIconMd5) return false
        if (groupIndex != other.groupIndex) return false
        if (configureType != other.configureType) return false
        if (dateAdded != other.dateAdded) return false
        if (dateModified != other.dateModified) return false

        return true
    }

    /**
     * Mirrors equals with a 31-based fold over the same eleven properties in the same order, using
     * 0 for a null cover, cover MD5 or icon MD5, so equal groups get equal hashes.
     */
    override fun hashCode(): Int {
        var result = groupId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + groupName.hashCode()
        result = 31 * result + (groupCover?.hashCode() ?: 0)
        result = 31 * result + (groupCoverMD5?.hashCode() ?: 0)
        result = 31 * result + groupIcon.hashCode()
        result = 31 * result + (groupIconMd5?.hashCode() ?: 0)
        result = 31 * result + groupIndex.hashCode()
        result = 31 * result + configureType.hashCode()
        result = 31 * result + dateAdded.hashCode()
        result = 31 * result + dateModified.hashCode()
        return result
    }

    /**
     * Omits liveStickers, so a logged group shows no sticker details.
     */
    override fun toString(): String {
        return "LiveStickerGroup(groupId=$groupId, title=$title, " +
                "groupName=$groupName, groupCover=$groupCover, " +
                "groupCoverMD5=$groupCoverMD5, groupIcon=$groupIcon, " +
                "groupIconMd5=$groupIconMd5, groupIndex=$groupIndex, " +
                "configureType=$configureType, dateAdded=$dateAdded, " +
                "dateModified=$dateModified)"
    }
}
