/*
 * Holds one sticker entry as read from JSON by Gson, with each serialized field mapped by an
 * explicit name, plus two mutable download-tracking values. Equality, hashing and the printed form
 * all cover every one of the twenty constructor properties, so two instances match only when their
 * metadata and both download fields match.
 */
package com.fenvaro.video.editor.data.livesticker.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property except downloadState and iconDownloadStatus is read-only; those two carry no
 * SerializedName, so their JSON key follows the Gson instance's naming policy.
 */
class LiveSticker(
    @SerializedName("liveStickerId")
    val liveStickerId: Long,
    @SerializedName("title")
    val title: String,
    @SerializedName("fileName")
    val fileName: String,
    @SerializedName("md5")
    val md5: String?,
    @SerializedName("iconFileName")
    val iconFileName: String?,
    @SerializedName("iconMd5")
    val iconMD5: String?,
    @SerializedName("groupId")
    val groupId: Long,
    @SerializedName("groupName")
    val groupName: String,
    @SerializedName("isHot")
    val isHot: Boolean,
    @SerializedName("hotIndex")
    val hotIndex: Int,
    @SerializedName("listIndex")
    val listIndex: Int,
    @SerializedName("isVip")
    val isVip: Boolean,
    @SerializedName("isFreeNow")
    val isFreeNow: Boolean,
    @SerializedName("isForSell")
    val isForSell: Boolean,
    @SerializedName("price")
    val price: Int,
    @SerializedName("isADRequired")
    val isADRequired: Boolean,
    @SerializedName("dateAdded")
    val dateAdded: String,
    @SerializedName("dateModified")
    val dateModified: String,
    var downloadState: Int,
    var iconDownloadStatus: Int
) {
    /**
     * Compares field by field and returns false at the first mismatch; the nullable md5,
     * iconFileName and iconMD5 use Kotlin's null-safe !=, so two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveSticker) return false

        if (liveStickerId != other.liveStickerId) return false
        if (title != other.title) return false
        if (fileName != other.fileName) return false
        if (md5 != other.md5) return false
        if (iconFileName != other.iconFileName) return false
        if (iconMD5 != other.iconMD5) return false
        if (groupId != other.groupId) return false
        if (groupName != other.groupName) return false
        if (isHot != other.isHot) return false
        if (hotIndex != other.hotIndex) return false
        if (listIndex != other.listIndex) return false
        if (isVip != other.isVip) return false
        if (isFreeNow != other.isFreeNow) return false
        if (isForSell != other.isForSell) return false
        if (price != other.price) return false
        if (isADRequired != other.isADRequired) return false
        if (dateAdded != other.dateAdded) return false
        if (dateModified != other.dateModified) return false
        // The mutable download fields take part, so an instance compares unequal to a copy taken
        // before its downloadState or iconDownloadStatus changed.
        if (downloadState != other.downloadState) return false
        if (iconDownloadStatus != other.iconDownloadStatus) return false

        return true
    }

    /**
     * Folds each property into the running result as 31 * result + hash, in the same order as
     * equals, letting Int overflow wrap; a null nullable field adds 0.
     */
    override fun hashCode(): Int {
        var result = liveStickerId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + (md5?.hashCode() ?: 0)
        result = 31 * result + (iconFileName?.hashCode() ?: 0)
        result = 31 * result + (iconMD5?.hashCode() ?: 0)
        result = 31 * result + groupId.hashCode()
        result = 31 * result + groupName.hashCode()
        result = 31 * result + isHot.hashCode()
        result = 31 * result + hotIndex.hashCode()
        result = 31 * result + listIndex.hashCode()
        result = 31 * result + isVip.hashCode()
        result = 31 * result + isFreeNow.hashCode()
        result = 31 * result + isForSell.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + isADRequired.hashCode()
        result = 31 * result + dateAdded.hashCode()
        result = 31 * result + dateModified.hashCode()
        // Because these two vars feed the hash, changing either while the object is a HashSet
        // element or HashMap key leaves it filed under its old hash, where lookups miss it.
        result = 31 * result + downloadState.hashCode()
        result = 31 * result + iconDownloadStatus.hashCode()
        return result
    }

    /**
     * Lists all twenty properties in declaration order, printing null for a missing md5 or icon
     * value.
     */
    override fun toString(): String {
        return "LiveSticker(liveStickerId=$liveStickerId, title=$title, " +
                "fileName=$fileName, md5=$md5, iconFileName=$iconFileName, " +
                "iconMD5=$iconMD5, groupId=$groupId, groupName=$groupName, " +
                "isHot=$isHot, hotIndex=$hotIndex, listIndex=$listIndex, isVip=$isVip, " +
                "isFreeNow=$isFreeNow, isForSell=$isForSell, price=$price, isADRequired=$isADRequired, " +
                "dateAdded=$dateAdded, dateModified=$dateModified, downloadState=$downloadState, " +
                "iconDownloadStatus=${iconDownloadStatus})"
    }
}
