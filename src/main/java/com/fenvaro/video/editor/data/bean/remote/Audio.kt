/*
 * Models one downloadable audio entry from the server list, which Gson fills through the
 * SerializedName keys, plus two client-side flags. The same groupName and fileName build both the
 * local file path and the remote URL, so each entry maps to one file in each place. localPath
 * checks that the resolved path stays inside the local folder before it creates any directory, and
 * deleteLocalFile reuses it on the IO dispatcher.
 */
package com.fenvaro.video.editor.data.bean.remote

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.gson.annotations.SerializedName
import config.EditorConfig

/**
 * 线上音频实体类
 *
 * @param id 线上音频 id
 * @param md5 文件 md5
 * @param title 音频标题
 * @param groupId 所属组
 * @param groupName 所属组名
 * @param fileName 文件名
 * @param durationUs 时长，单位：微秒
 * @param sampleRate 采样率
 * @param isHot 热门音频
 * @param fileSize 文件大小
 * @param path 路径
 * @param coverName 封面名
 * @param coverMd5 封面图片md5
 * */
open class Audio(
    @SerializedName("id")
    val id: Long,
    @SerializedName("md5")
    val md5: String,
    @SerializedName("file_name")
    val fileName: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("duration_us")
    val durationUs: Long,
    @SerializedName("group_id")
    val groupId: Long,
    @SerializedName("group_name")
    val groupName: String,
    @SerializedName("sample_rate")
    val sampleRate: Long,
    @SerializedName("hot")
    val isHot: Boolean,
    @SerializedName("file_size")
    val fileSize: Long,
    @SerializedName("path")
    val path: String,
    @SerializedName("cover_name")
    val coverName: String?,
    @SerializedName("cover_md5")
    val coverMd5: String?
) {
    /**
     * Marked transient, so Gson neither reads nor writes it and every parsed instance starts at 0,
     * yet it still takes part in equals and hashCode.
     */
    @Transient
    var downloadState: Int = 0

    @Transient
    var deleted: Boolean = false

    /**
     * 获取本地存放路径
     */
    fun localPath(appConfig: EditorConfig): String {
        // This is storageRoot/localFolderName/groupName, not yet canonical; isWithin resolves it
        // before any check.
        val directory =
            File(
                appConfig.storageRoot(),
                "${appConfig.localFolderName()}${File.separatorChar}$groupName"
            )
        val baseDir = File(appConfig.storageRoot(), appConfig.localFolderName()).canonicalFile
        // Throws IllegalArgumentException when groupName or fileName resolves outside the base
        // folder; for example, groupName "../x" canonicalizes to a sibling of the base and fails.
        // The directory may equal the base, but the file may not.
        require(isWithin(baseDir, directory, true) && isWithin(baseDir, File(directory, fileName), false)) {
            "Invalid local path: $groupName/$fileName"
        }
        // Runs only after the check passes, so directories are created only inside the base
        // folder.
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directory.absolutePath + File.separatorChar + fileName
    }

    /**
     * baseDir must already be canonical, as localPath passes it; only target is canonicalized
     * here, which resolves ".." segments and symlinks before the prefix test.
     */
    private fun isWithin(baseDir: File, target: File, allowBase: Boolean): Boolean {
        val basePath = baseDir.path
        val targetPath = target.canonicalPath
        if (targetPath == basePath) return allowBase
        // The trailing separator stops a sibling such as "audio2" from matching a base named
        // "audio" by plain string prefix.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath.startsWith(prefix)
    }

    /**
     * 删除本地文件
     */
    suspend fun deleteLocalFile(appConfig: EditorConfig) = withContext(Dispatchers.IO) {
        try {
            val file = File(localPath(appConfig))
            if (file.exists()) {
                file.delete()
                file
            } else null
        } catch (e: Exception) {
        }
    }

    /**
     * 获取线上地址
     * @param isCdn 是否使用 CDN 地址
     */
    fun buildUrl(appConfig: EditorConfig, isCdn: Boolean): String {
        // Nothing is inserted between serverUrl and remoteFolderName, so the result is serverUrl +
        // folder + "/" + groupName + "/" + fileName; folder "audio", group "Pop" and file "a.mp3"
        // give the tail "audio/Pop/a.mp3".
        val sb = StringBuilder(appConfig.serverUrl(isCdn))
        sb.append(appConfig.remoteFolderName()).append('/').append(groupName)
            .append('/')
            .append(fileName)
        return sb.toString()
    }

    /**
     * 判断所有序列化字段是否相等
     * @param other 要比较的 Audio 实体类
     */
    fun sameFields(other: Any?): Boolean {
        // other must be an Audio; any other argument makes this cast throw rather than return
        // false.
        other as Audio

        if (id != other.id) return false
        if (md5 != other.md5) return false
        if (fileName != other.fileName) return false
        if (title != other.title) return false
        if (durationUs != other.durationUs) return false
        if (groupId != other.groupId) return false
        if (groupName != other.groupName) return false
        if (coverName != other.coverName) return false
        if (coverMd5 != other.coverMd5) return false
        if (sampleRate != other.sampleRate) return false
        if (isHot != other.isHot) return false
        if (fileSize != other.fileSize) return false
        if (path != other.path) return false

        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Audio) return false

        // Unlike sameFields, equals also requires the same download state and deleted flag, so one
        // server entry in two local states compares unequal.
        if (!sameFields(other)) return false
        if (downloadState != other.downloadState) return false
        if (deleted != other.deleted) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + md5.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + durationUs.hashCode()
        result = 31 * result + groupId.hashCode()
        result = 31 * result + groupName.hashCode()
        result = 31 * result + sampleRate.hashCode()
        result = 31 * result + isHot.hashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + (coverName?.hashCode() ?: 0)
        result = 31 * result + (coverMd5?.hashCode() ?: 0)
        // Both transient flags are hashed, which matches equals, so equal objects hash alike.
        result = 31 * result + downloadState
        result = 31 * result + deleted.hashCode()
        return result
    }

    override fun toString(): String {
        // Serves as display text, for example "Pop-Rain" for group "Pop" and title "Rain".
        return "$groupName-$title"
    }

}
