/*
 * Models one downloadable video ending that Gson parses from remote JSON. It combines the server
 * fields with four @Transient fields holding device-only state, which are never read from or
 * written to JSON. The server fields locate the resources: relativePath plus the PAG file names
 * give download URLs, and groupName plus itemName give the local folder. sameContent compares only
 * server fields and equals adds local state, so copyLocalStateFrom must run before equals can
 * match a fresh remote copy against a stored one.
 */
package com.fenvaro.video.editor.data.bean.remote

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.google.gson.annotations.SerializedName

import config.EditorConfig

open class CoBaseVideoEnding(
    @SerializedName("id")
    val id: Long,
    @SerializedName("title")
    val title: String,
    @SerializedName("item_name")
    val itemName: String,
    @SerializedName("group_id")
    val groupId: Long,
    @SerializedName("group_name")
    val groupName: String,
    @SerializedName("hot")
    val isHot: Boolean, //是否为热门
    @SerializedName("hot_index")
    val hotIndex: Int,
    @SerializedName("item_index")
    val itemIndex: Int,
    @SerializedName("for_vip")
    val forVip: Boolean, //是否为VIP专享素材
    @SerializedName("free_now")
    val freeNow: Boolean, //是否为限免
    @SerializedName("for_sell")
    val forSell: Boolean, //是否为卖品
    @SerializedName("price")
    val price: Float,
    @SerializedName("request_ad")
    val requestAd: Boolean, //是否需要广告 (看广告)
    @SerializedName("relative_path")
    val relativePath: String, //相对路径
    @SerializedName("cover")
    val cover: String?, //封面名称
    @SerializedName("cover_md5")
    val coverMd5: String?,
    @SerializedName("cover_thumb")
    val coverThumb: String?,
    @SerializedName("cover_thumb_md5")
    val coverThumbMd5: String?,
    @SerializedName("pag_text_path")
    val pagTextPath: String?, //pag文字的路径
    @SerializedName("pag_text_md5")
    val pagTextMd5: String?, //pag文字的md5
    @SerializedName("pag_logo_path")
    val pagLogoPath: String?, //pag logo的路径
    @SerializedName("pag_logo_md5")
    val pagLogoMd5: String?, //pag logo的md5
    @SerializedName("support_version")
    val supportVersion: Int, //最低支持版本
) {
    // @Transient marks the JVM field transient, so Gson skips these four fields in both directions
    // and they hold only what the app assigns locally.
    @Transient
    var deleted: Boolean = false
    @Transient
    var downloadState: Int = 0
    @Transient
    var favourite: Boolean = false
    @Transient
    var lastUseTime: Long = -1

    // Joins base URL + relativePath + "/" + pagTextPath; e.g. relativePath "a/b" and pagTextPath
    // "t.pag" append "a/b/t.pag" to the base. isCdn is only forwarded to getBaseUrl. Returns null
    // when no PAG text file is set.
    fun getPagTextUrl(appConfig: EditorConfig, isCdn: Boolean = true): String? {
        return if (pagTextPath != null) {
            appConfig.getBaseUrl(isCdn) + relativePath + "/" + pagTextPath
        } else null
    }

    // Same joining rule as getPagTextUrl, using pagLogoPath instead; null when no logo file is
    // set.
    fun getPagLogoUrl(appConfig: EditorConfig, isCdn: Boolean = true): String? {
        return if (pagLogoPath != null) {
            appConfig.getBaseUrl(isCdn) + relativePath + "/" + pagLogoPath
        } else null
    }

    // Runs on the IO dispatcher. Returns the File when it existed, even if deleteRecursively() returned
    // false. Returns null when it was absent, and Unit when an exception was caught.
    suspend fun deleteVideoEndingFile(appConfig: EditorConfig) = withContext(Dispatchers.IO) {
        return@withContext try {
            // Resolved without checkExist, so no directory is created just before it is deleted.
            val file = File(getAbsoluteVideoEndingPath(appConfig))
            if (file.exists()) {
                file.deleteRecursively()
                file
            } else null
        } catch (e: Exception) {
        }
    }

    // Callers must pass a non-null CoBaseVideoEnding, because the cast throws for anything else.
    // Ignores every non-PAG field, so it can be true while sameContent is false.
    fun samePagResources(other: Any?): Boolean {
        other as CoBaseVideoEnding
        if (this.pagTextPath != other.pagTextPath) return false
        if (this.pagTextMd5 != other.pagTextMd5) return false
        if (this.pagLogoPath != other.pagLogoPath) return false
        if (this.pagLogoMd5 != other.pagLogoMd5) return false
        return true
    }

    // Compares every constructor field and none of the local state, with the same cast
    // precondition as samePagResources. It includes the PAG fields, so a true result here implies
    // samePagResources is true.
    fun sameContent(other: Any?): Boolean {
        other as CoBaseVideoEnding
        if (this.id != other.id) return false
        if (this.title != other.title) return false
        if (this.itemName != other.itemName) return false
        if (this.groupId != other.groupId) return false
        if (this.groupName != other.groupName) return false
        if (this.isHot != other.isHot) return false
        if (this.hotIndex != other.hotIndex) return false
        if (this.itemIndex != other.itemIndex) return false
        if (this.forVip != other.forVip) return false
        if (this.freeNow != other.freeNow) return false
        if (this.forSell != other.forSell) return false
        if (this.price != other.price) return false
        if (this.requestAd != other.requestAd) return false
        if (this.relativePath != other.relativePath) return false
        if (this.cover != other.cover) return false
        if (this.coverMd5 != other.coverMd5) return false
        if (this.coverThumb != other.coverThumb) return false
        if (this.coverThumbMd5 != other.coverThumbMd5) return false
        if (this.supportVersion != other.supportVersion) return false
        if (this.pagTextPath != other.pagTextPath) return false
        if (this.pagTextMd5 != other.pagTextMd5) return false
        if (this.pagLogoPath != other.pagLogoPath) return false
        if (this.pagLogoMd5 != other.pagLogoMd5) return false

        return true
    }

    // After this copy of the four local-only fields, equals(local) gives the same answer as
    // sameContent(local).
    fun copyLocalStateFrom(local: CoBaseVideoEnding) {
        this.downloadState = local.downloadState
        this.deleted = local.deleted
        this.favourite = local.favourite
        this.lastUseTime = local.lastUseTime
    }

    // Builds rootDir/videoEndingFolder/groupName/itemName; e.g. root "/r", folder "endings", group
    // "g", item "i" give "/r/endings/g/i". With checkExist, a missing path is created as a
    // directory down to the itemName level, and the mkdirs result is not checked.
    fun getAbsoluteVideoEndingPath(appConfig: EditorConfig, checkExist: Boolean = false): String {
        val dirFile = File(appConfig.getRootDir(), appConfig.getVideoEndingFolder() + File.separatorChar + groupName)
        val file = File(dirFile.absolutePath, itemName)
        if (checkExist && !file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    // Two copies of one server item are unequal if any local field differs, for example when only
    // one of them is downloaded.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoBaseVideoEnding) return false

        if (!sameContent(other)) return false

        other as CoBaseVideoEnding
        if (this.downloadState != other.downloadState) return false
        if (this.deleted != other.deleted) return false
        if (this.favourite != other.favourite) return false
        if (this.lastUseTime != other.lastUseTime) return false
        return true
    }

    // Mixes the same fields that equals compares, including mutable local state. Changing
    // downloadState, deleted, favourite or lastUseTime changes the hash, so an instance must not
    // be changed while it sits in a hash-based collection.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + itemName.hashCode()
        result = 31 * result + groupId.hashCode()
        result = 31 * result + groupName.hashCode()
        result = 31 * result + isHot.hashCode()
        result = 31 * result + hotIndex
        result = 31 * result + itemIndex
        result = 31 * result + forVip.hashCode()
        result = 31 * result + freeNow.hashCode()
        result = 31 * result + forSell.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + requestAd.hashCode()
        result = 31 * result + relativePath.hashCode()
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + (coverMd5?.hashCode() ?: 0)
        result = 31 * result + (coverThumb?.hashCode() ?: 0)
        result = 31 * result + (coverThumbMd5?.hashCode() ?: 0)
        result = 31 * result + (pagLogoPath?.hashCode() ?: 0)
        result = 31 * result + (pagLogoMd5?.hashCode() ?: 0)
        result = 31 * result + (pagTextPath?.hashCode() ?: 0)
        result = 31 * result + (pagTextMd5?.hashCode() ?: 0)
        result = 31 * result + supportVersion
        result = 31 * result + favourite.hashCode()
        result = 31 * result + lastUseTime.hashCode()
        result = 31 * result + downloadState
        result = 31 * result + deleted.hashCode()
        return result
    }

    // Group name and title joined by a dash, e.g. "g-t".
    override fun toString(): String {
        return "$groupName-$title"
    }

    // true when deleted, or when the download state is 0 or 3
    fun isAvailable(): Boolean {
        return deleted || (downloadState == 0
                || downloadState == 3)
    }
}
