/*
 * Holds one editor background parsed by Gson from server JSON, plus client-side download,
 * deletion, favourite and last-use state that Gson skips because those fields are @Transient. The
 * path helpers turn served names into local paths under the directory from getLocalPath, or into
 * URLs prefixed by the config's base URL, and deleteLocalFile removes that directory.
 * isSameResources, isSameContent and equals compare at growing depth: resource files only, then
 * all server data, then the transient state too, which copyStateFrom moves between instances.
 */
package com.fenvaro.video.editor.data.bean.remote

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import config.EditorConfig

class CoBackground(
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
    @SerializedName("background_type")
    val backgroundType: Int,
    @SerializedName("hot")
    val isHot: Boolean,
    @SerializedName("hot_index")
    val hotIndex: Int,
    @SerializedName("item_index")
    val itemIndex: Int,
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

    //Cover
    @SerializedName("cover")
    val cover: String?,
    @SerializedName("cover_md5")
    val coverMd5: String?,
    @SerializedName("cover_thumb")
    val coverThumb: String?,
    @SerializedName("cover_thumb_md5")
    val coverThumbMd5: String?,

    //Background Color
    @SerializedName("color")
    val colorStr: String?,
    @SerializedName("gradient_color_0")
    val gradientColor0Str: String?,
    @SerializedName("gradient_color_1")
    val gradientColor1Str: String?,
    @SerializedName("gradient_color_2")
    val gradientColor2Str: String?,
    @SerializedName("gradient_color_3")
    val gradientColor3Str: String?,
    @SerializedName("gradient_color_4")
    val gradientColor4Str: String?,

    //Image Background Preview
    @SerializedName("img_path")
    val imgPath: String?,
    @SerializedName("img_md5")
    val imgMd5: String?,

    //Pag Background Preview
    @SerializedName("pag_path")
    val pagPath: String?,
    @SerializedName("pag_md5")
    val pagMd5: String?,

    //Support Version
    @SerializedName("support_version")
    val supportVersion: Int,

    ) {
    // 2 means downloaded, 1 means downloading
    @Transient
    var downloadState: Int = 0
        get() {
            // For any type RemoteTypes.isValidType accepts, the getter reports 2 whatever is
            // stored, so such items always read as downloaded.
            return when {
                RemoteTypes.isValidType(backgroundType) -> 2
                else -> field
            }
        }

    @Transient
    var deleted: Boolean = false
        get() {
            // Such types likewise never read as deleted, whatever the stored flag.
            return when {
                RemoteTypes.isValidType(backgroundType) -> false
                else -> field
            }
        }

    @Transient
    var favourite: Boolean = false

    @Transient
    var lastUseTime: Long = -1L

    // An item with downloadState 2 and deleted true reports false here and true in isDownloadable.
    val isDownloaded
        get() = downloadState == 2 && !deleted

    val isDownloading
        get() = downloadState == 1

    // State 3 counts like 0, and a deleted item is downloadable whatever its state; a state of 1
    // that is not deleted is not downloadable, nor is any type accepted by
    // RemoteTypes.isValidType.
    val isDownloadable
        get() = (deleted || downloadState == 0 || downloadState == 3)
                && !RemoteTypes.isValidType(backgroundType)

    // Only non-null gradient strings are added, in slot order, so gaps leave no hole: with slots 0
    // and 3 set the list has two entries. colorStr is not included, the list is rebuilt on every
    // read, and Color.parseColor throws IllegalArgumentException on a string it cannot parse.
    val gradientColors: List<Int>
        get() = buildList {
            gradientColor0Str?.let {
                add(Color.parseColor(it))
            }
            gradientColor1Str?.let {
                add(Color.parseColor(it))
            }
            gradientColor2Str?.let {
                add(Color.parseColor(it))
            }
            gradientColor3Str?.let {
                add(Color.parseColor(it))
            }
            gradientColor4Str?.let {
                add(Color.parseColor(it))
            }
        }


    // Null imgPath gives null. Type 1 returns it unchanged; other types put it under the local
    // directory, so "a.png" with local path "/r/bg/g1/i1" gives "/r/bg/g1/i1/a.png".
    fun resolveImgPath(config: EditorConfig): String? {
        return when (backgroundType) {
            // type 1 uses imgPath as it is
            1 -> imgPath
            else -> imgPath?.let {
                getLocalPath(config) + "/" + it
            }
        }
    }

    // Concatenation adds no separator between the base URL and relativePath: base "B",
    // relativePath "x" and imgPath "a.png" give "Bx/a.png". The background type plays no part
    // here.
    fun buildImgUrl(config: EditorConfig, isCdn: Boolean = true): String? {
        return imgPath?.let {
            config.baseUrl(isCdn) + relativePath + "/" + it
        }
    }

    // Unlike resolveImgPath, this always resolves under the local directory, whatever the
    // background type.
    fun resolvePagPath(config: EditorConfig): String? {
        return pagPath?.let {
            getLocalPath(config) + "/" + it
        }
    }

    // The thumbnail name follows the base URL directly, without relativePath, so any subpath has
    // to be part of coverThumb itself.
    fun buildCoverThumbUrl(config: EditorConfig, isCdn: Boolean = true): String? {
        return coverThumb?.let {
            config.baseUrl(isCdn) + it
        }
    }

    // Runs on the IO dispatcher, and any exception is swallowed. The directory is removed with its
    // contents.
    suspend fun deleteLocalFile(config: EditorConfig) = withContext(Dispatchers.IO) {
        try {
            // Removes the whole item directory from getLocalPath, so image and pag files stored
            // there go together.
            File(getLocalPath(config)).takeIf { it.exists() }?.apply { deleteRecursively() }
        } catch (_: Exception) {
        }
    }

    //用于判断是否和另一个Background有相同的资源文件
    fun isSameResources(other: Any?): Boolean {
        // The cast requires a non-null CoBackground; any other argument throws. Only the image and
        // pag path and MD5 fields are compared, so items in different groups with the same files
        // match.
        other as CoBackground
        if (imgPath != other.imgPath) return false
        if (imgMd5 != other.imgMd5) return false
        if (pagPath != other.pagPath) return false
        if (pagMd5 != other.pagMd5) return false
        return true
    }

    // Covers every constructor field but none of the transient state, which equals adds on top;
    // the cast has the same precondition as in isSameResources.
    fun isSameContent(other: Any?): Boolean {
        other as CoBackground
        if (id != other.id) return false
        if (title != other.title) return false
        if (itemName != other.itemName) return false
        if (groupId != other.groupId) return false
        if (groupName != other.groupName) return false
        if (backgroundType != other.backgroundType) return false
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
        if (supportVersion != other.supportVersion) return false
        if (colorStr != other.colorStr) return false
        if (gradientColor0Str != other.gradientColor0Str) return false
        if (gradientColor1Str != other.gradientColor1Str) return false
        if (gradientColor2Str != other.gradientColor2Str) return false
        if (gradientColor3Str != other.gradientColor3Str) return false
        if (gradientColor4Str != other.gradientColor4Str) return false
        if (imgPath != other.imgPath) return false
        if (imgMd5 != other.imgMd5) return false
        if (pagPath != other.pagPath) return false
        if (pagMd5 != other.pagMd5) return false
        return true
    }

    // Values are read through local's getters, so a local whose type passes
    // RemoteTypes.isValidType hands over downloadState 2 and deleted false, not its stored values.
    // All four fields feed equals and hashCode, so this call changes both.
    fun copyStateFrom(local: CoBackground) {
        this.downloadState = local.downloadState
        this.deleted = local.deleted
        this.favourite = local.favourite
        this.lastUseTime = local.lastUseTime
    }

    // Builds rootDir / (resourceDirName + separator + groupName) / itemName as an absolute path:
    // root "/r", resource dir "bg", group "g1", item "i1" give "/r/bg/g1/i1". With checkExist the
    // directories are created if missing, and the path is returned whether or not mkdirs succeeds.
    fun getLocalPath(config: EditorConfig, checkExist: Boolean = false): String {
        return File(File(config.rootDir(), config.resourceDirName() + File.separatorChar + groupName).absolutePath, itemName).apply {
            if (checkExist) {
                if (!exists()) {
                    mkdirs()
                }
            }
        }.absolutePath
    }

    // Adds the four transient fields, read through their getters, to the isSameContent check.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoBackground) return false

        if (!isSameContent(other)) return false
        if (downloadState != other.downloadState) return false
        if (deleted != other.deleted) return false
        if (favourite != other.favourite) return false
        if (lastUseTime != other.lastUseTime) return false

        return true
    }

    // Folds the same fields equals compares, so equal objects hash alike; since transient state is
    // included, the hash changes whenever that state does.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + itemName.hashCode()
        result = 31 * result + groupId.hashCode()
        result = 31 * result + groupName.hashCode()
        result = 31 * result + backgroundType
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
        result = 31 * result + (colorStr?.hashCode() ?: 0)
        result = 31 * result + (gradientColor0Str?.hashCode() ?: 0)
        result = 31 * result + (gradientColor1Str?.hashCode() ?: 0)
        result = 31 * result + (gradientColor2Str?.hashCode() ?: 0)
        result = 31 * result + (gradientColor3Str?.hashCode() ?: 0)
        result = 31 * result + (gradientColor4Str?.hashCode() ?: 0)
        result = 31 * result + (imgPath?.hashCode() ?: 0)
        result = 31 * result + (imgMd5?.hashCode() ?: 0)
        result = 31 * result + (pagPath?.hashCode() ?: 0)
        result = 31 * result + (pagMd5?.hashCode() ?: 0)
        result = 31 * result + supportVersion
        result = 31 * result + favourite.hashCode()
        result = 31 * result + lastUseTime.hashCode()
        result = 31 * result + downloadState
        result = 31 * result + deleted.hashCode()
        return result
    }

    override fun toString(): String {
        return "$groupName-$title"
    }
}
