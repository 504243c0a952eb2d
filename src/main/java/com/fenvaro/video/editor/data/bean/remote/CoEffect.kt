/*
 * Describes one effect from a remote catalogue as parsed by Gson, together with local state that
 * is kept out of serialization: whether it was deleted, its download state and whether it is a
 * favourite. Local paths and remote URLs are built on demand from an EditorConfig and the effect's
 * group, item and file names. After a refresh, copyStateFrom carries that state over from a stored
 * copy, and the getters override it for GL-mode effects. Equality and hashing combine the
 * catalogue content with the local state.
 */
package com.fenvaro.video.editor.data.bean.remote

import config.EditorConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.gson.annotations.SerializedName

class CoEffect(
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
    val isHot: Boolean,
    @SerializedName("hot_index")
    val hotIndex: Int,
    @SerializedName("item_index")
    val itemIndex: Int,
    @SerializedName("only_content")
    val onlyContent: Boolean,
    @SerializedName("scale_mode")
    val scaleMode: Int,
    @SerializedName("blend_mode")
    val blendMode: Int,
    @SerializedName("for_vip")
    val forVip: Boolean,
    @SerializedName("free_now")
    val freeNow: Boolean,
    @SerializedName("for_sell")
    val forSell: Boolean,
    @SerializedName("price")
    val price: Float,
    @SerializedName("request_ad")
    val requestAd: Boolean,
    @SerializedName("relative_path")
    val relativePath: String,
    @SerializedName("cover")
    val cover: String?,
    @SerializedName("cover_md5")
    val coverMd5: String?,
    @SerializedName("cover_thumb")
    val coverThumb: String?,
    @SerializedName("cover_thumb_md5")
    val coverThumbMd5: String?,
    @SerializedName("effect_mode")
    val effectMode: Int,
    @SerializedName("effect_gl")
    val effectGl: Int,
    @SerializedName("pag_s")
    val pagS: String?,
    @SerializedName("pag_s_md5")
    val pagSMd5: String?,
    @SerializedName("pag_h")
    val pagH: String?,
    @SerializedName("pag_h_md5")
    val pagHMd5: String?,
    @SerializedName("pag_v")
    val pagV: String?,
    @SerializedName("pag_v_md5")
    val pagVMd5: String?,
    @SerializedName("support_version")
    val supportVersion: Int,
) {

    // Raw flag; callers read it through isDeleted, which ignores it for GL effects.
    @Transient
    private var deleted: Boolean = false

    // Raw state behind downloadState; 1 makes isDownloaded true, 2 feeds isDownloadable, and 0 or
    // 3 feed isPagAvailable.
    @Transient
    private var localDownloadState: Int = 0

    // Unlike the other two state fields, this one is read as is for every effect mode.
    @Transient
    private var favourite: Boolean = false

    // effectMode is compared with these values; any value other than EFFECT_MODE_GL takes the
    // stored-state branch in the getters.
    companion object {
        const val EFFECT_MODE_GL = 0
        const val EFFECT_MODE_PAG = 1
    }

    // Builds rootDir/effectDirName/groupName/itemName; with rootDir "/r", dir "fx", group "G" and
    // item "I" the result is "/r/fx/G/I". Only checkExist = true touches the disk, creating the
    // directory when it is missing; the result of mkdirs is not checked.
    fun localFilePath(config: EditorConfig, checkExist: Boolean = false): String {
        val group = File(config.rootDir(), config.effectDirName() + File.separatorChar + groupName)
        val tmp = File(group.absolutePath, itemName)
        if (checkExist && !tmp.exists()) {
            tmp.mkdirs()
        }
        return tmp.absolutePath
    }

    // Null when pagH is null; the file name is joined with '/' to a folder path computed without
    // checkExist, so no directory is created.
    fun localPagHPath(config: EditorConfig): String? {
        return pagH?.let { "${localFilePath(config)}/$it" }
    }

    // No separator is added between baseUrl and relativePath, so with base "B", path "p" and file
    // "h" the URL is "Bp/h".
    fun pagHUrl(config: EditorConfig, isCdn: Boolean = true): String? {
        return pagH?.let { "${config.baseUrl(isCdn)}$relativePath/$it" }
    }

    fun localPagSPath(config: EditorConfig): String? {
        return pagS?.let { "${localFilePath(config)}/$it" }
    }

    fun pagSUrl(config: EditorConfig, isCdn: Boolean = true): String? {
        return pagS?.let { "${config.baseUrl(isCdn)}$relativePath/$it" }
    }

    fun localPagVPath(config: EditorConfig): String? {
        return pagV?.let { "${localFilePath(config)}/$it" }
    }

    fun pagVUrl(config: EditorConfig, isCdn: Boolean = true): String? {
        return pagV?.let { "${config.baseUrl(isCdn)}$relativePath/$it" }
    }

    // Cover URLs skip relativePath and append the cover value straight to the base URL.
    fun coverThumbUrl(config: EditorConfig, isCdn: Boolean = true): String? {
        return coverThumb?.let { "${config.baseUrl(isCdn)}$it" }
    }

    fun coverUrl(config: EditorConfig, isCdn: Boolean = true): String? {
        return cover?.let { "${config.baseUrl(isCdn)}$it" }
    }

    // Yields the deleted file, null when nothing existed, or Unit when deletion failed
    suspend fun deleteLocalFile(config: EditorConfig): Any? {
        // The file checks and deletion run on the IO dispatcher, so the caller's thread is not
        // blocked.
        return withContext(Dispatchers.IO) {
            try {
                // The path is taken without checkExist, so deleting never creates the folder
                // first.
                val file = File(localFilePath(config))
                if (file.exists()) {
                    // The directory is removed with its contents; the File is returned only when
                    // that succeeded.
                    if (file.deleteRecursively()) file else Unit
                } else {
                    null
                }
            } catch (e: Exception) {
                // Any exception is reported in the same way as a failed deletion.
                Unit
            }
        }
    }


    // Because downloadState is always 2 for GL effects, they never count as downloaded.
    val isDownloaded: Boolean
        get() {
            return downloadState == 1
        }

    // For GL effects this is always true, since their state is 2 and they are never deleted.
    val isDownloadable: Boolean
        get() {
            return downloadState == 2 && !isDeleted
        }

    // other must be a non-null CoEffect or the cast throws. Every constructor field is compared,
    // and local state is left out.
    fun isSameContent(other: Any?): Boolean {
        other as CoEffect
        if (id != other.id) return false
        if (title != other.title) return false
        if (itemName != other.itemName) return false
        if (groupId != other.groupId) return false
        if (groupName != other.groupName) return false
        if (isHot != other.isHot) return false
        if (hotIndex != other.hotIndex) return false
        if (itemIndex != other.itemIndex) return false
        if (forVip != other.forVip) return false
        if (freeNow != other.freeNow) return false
        if (forSell != other.forSell) return false
        if (price != other.price) return false
        if (requestAd != other.requestAd) return false
        if (relativePath != other.relativePath) return false
        if (cover != other.cover) return false
        if (coverMd5 != other.coverMd5) return false
        if (coverThumb != other.coverThumb) return false
        if (coverThumbMd5 != other.coverThumbMd5) return false
        if (effectMode != other.effectMode) return false
        if (effectGl != other.effectGl) return false
        if (supportVersion != other.supportVersion) return false
        if (onlyContent != other.onlyContent) return false
        if (scaleMode != other.scaleMode) return false
        if (blendMode != other.blendMode) return false
        if (pagS != other.pagS) return false
        if (pagSMd5 != other.pagSMd5) return false
        if (pagH != other.pagH) return false
        if (pagHMd5 != other.pagHMd5) return false
        if (pagV != other.pagV) return false
        if (pagVMd5 != other.pagVMd5) return false
        return true
    }

    // Compares only the PAG file names and their checksums, so effects that differ in title, index
    // or price still match here.
    fun isSamePagResource(other: Any?): Boolean {
        other as CoEffect
        if (pagS != other.pagS) return false
        if (pagSMd5 != other.pagSMd5) return false
        if (pagH != other.pagH) return false
        if (pagHMd5 != other.pagHMd5) return false
        if (pagV != other.pagV) return false
        if (pagVMd5 != other.pagVMd5) return false
        return true
    }

    // False for every GL effect; a PAG effect qualifies when deleted or in state 0 or 3, so a PAG
    // effect in state 1 that is not deleted gives false.
    fun isPagAvailable(): Boolean {
        return (isDeleted || downloadState == 0 || downloadState == 3) &&
                effectMode == EFFECT_MODE_PAG
    }

    // Reads local through its getters, so a GL-mode source hands over state 2 and deleted = false
    // rather than its raw fields.
    fun copyStateFrom(local: CoEffect) {
        localDownloadState = local.downloadState
        deleted = local.isDeleted
        favourite = local.isFavourite
    }

    // The setters write raw fields; for GL effects the download state and deleted flag they set
    // are hidden by the getters.
    fun setDownloadState(downloadState: Int) {
        localDownloadState = downloadState
    }

    fun setDeleted(deleted: Boolean) {
        this.deleted = deleted
    }

    fun setFavourite(favourite: Boolean) {
        this.favourite = favourite
    }

    // GL effects are never reported as deleted
    val isDeleted: Boolean
        get() {
            return if (effectMode == EFFECT_MODE_GL) false else deleted
        }

    // GL effects always report state 2
    val downloadState: Int
        get() {
            return if (effectMode == EFFECT_MODE_GL) {
                2
            } else {
                localDownloadState
            }
        }

    val isFavourite: Boolean get() = favourite

    override fun toString(): String {
        return "$groupName-$title"
    }

    // Content plus masked state, with favourite read raw; two effects whose local state differs
    // are not equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoEffect) return false

        if (!isSameContent(other)) return false
        if (downloadState != other.downloadState) return false
        if (isDeleted != other.isDeleted) return false
        if (favourite != other.favourite) return false
        return true
    }

    // Hashes the same fields as equals except freeNow, so equal effects still get equal hashes;
    // because state is included, the hash changes when a setter runs.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + itemName.hashCode()
        result = 31 * result + groupId.hashCode()
        result = 31 * result + groupName.hashCode()
        result = 31 * result + isHot.hashCode()
        result = 31 * result + hotIndex
        result = 31 * result + itemIndex
        result = 31 * result + supportVersion
        result = 31 * result + onlyContent.hashCode()
        result = 31 * result + scaleMode
        result = 31 * result + blendMode
        result = 31 * result + forVip.hashCode()
        result = 31 * result + forSell.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + relativePath.hashCode()
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + favourite.hashCode()
        result = 31 * result + requestAd.hashCode()
        result = 31 * result + (coverMd5?.hashCode() ?: 0)
        result = 31 * result + (coverThumb?.hashCode() ?: 0)
        result = 31 * result + (coverThumbMd5?.hashCode() ?: 0)
        result = 31 * result + effectMode
        result = 31 * result + effectGl.hashCode()
        result = 31 * result + (pagS?.hashCode() ?: 0)
        result = 31 * result + (pagSMd5?.hashCode() ?: 0)
        result = 31 * result + (pagH?.hashCode() ?: 0)
        result = 31 * result + (pagHMd5?.hashCode() ?: 0)
        result = 31 * result + (pagV?.hashCode() ?: 0)
        result = 31 * result + (pagVMd5?.hashCode() ?: 0)
        result = 31 * result + downloadState
        result = 31 * result + isDeleted.hashCode()
        return result
    }


}
