package config

import video.sticker.ConfigureType
import java.io.File

/**
 * Where the editor keeps its downloaded resources and drafts, and where the catalogs (CoService)
 * are fetched from. EffectResourcePaths supplies the folders and URLs; the rest follows from them.
 */
interface EditorConfig {
    /** Private root folder of the editor's files (…/app_CoMedia). */
    val cacheRoot: String
    val liveStickerFolder: String
    val baseVideoEndingFolder: String
    val audioFolder: String
    val videoEffectFolder: String
    val videoBackgroundFolder: String
    val audioEffectFolder: String

    /** Prefix of the names given to new drafts and exports. */
    val fileNamePrefix: String get() = "VideoEditor"

    /** The brand name an export carries (OutputParameter.appBrandName). */
    val appBrandName: String get() = fileNamePrefix

    /** A draft's description: the date and time it was made. */
    fun formatDate(timestamp: Long): String =
        com.fenvaro.covideoeditor.common.util.utils.DateFormatter.formatDate(timestamp, "yyyy-MM-dd HH:mm")

    /** The app's folder under the public Movies folder; null: the editor's default. */
    fun getAppFolderName(): String? = null

    /** Where the video endings' catalog is fetched from; null: no endings. */
    fun getEndingConfigUrl(useBackupUrl: Boolean): String? = null

    /** A new protobuf draft file path under cacheRoot/CoDraft. */
    fun createDraftPath(timestamp: Long): String

    /** Path of the preview picture saved beside a draft made at timestamp. */
    fun createPreviewPath(timestamp: Long): String {
        val dir = File(cacheRoot, "CoPreview")
        if (!dir.exists()) dir.mkdirs()
        return File(dir, "preview_$timestamp.jpg").absolutePath
    }

    fun getBaseUrl(overseas: Boolean): String

    fun getStickerVersionUrl(overseas: Boolean, type: ConfigureType): String

    fun getLiveStickerConfigUrl(overseas: Boolean, type: ConfigureType): String

    fun getLiveStickerUrl(overseas: Boolean, type: ConfigureType): String

    fun getVideoEffectConfigUrl(overseas: Boolean): String

    fun getAudioEffectConfigUrl(overseas: Boolean): String

    fun getVideoBackgroundConfigUrl(overseas: Boolean): String

    /** Base address of the resource files (catalog covers, PAG files, pictures). */
    fun baseUrl(isCdn: Boolean): String = getBaseUrl(isCdn)

    fun rootDir(): String = cacheRoot

    /** Folder (under rootDir) of downloaded backgrounds. */
    fun resourceDirName(): String = videoBackgroundFolder

    fun getRootDir(): String = cacheRoot

    fun storageRoot(): String = cacheRoot

    /** Folder (under storageRoot) of downloaded music and sounds. */
    fun localFolderName(): String = audioFolder

    /** Address the audio catalog files are served from. */
    fun serverUrl(isCdn: Boolean): String = getBaseUrl(isCdn)

    /** Folder of the audio files on the server, after serverUrl. */
    fun remoteFolderName(): String = audioFolder

    fun getVideoEndingFolder(): String = baseVideoEndingFolder

    /** Group of video endings that the background download fetches (VideoEndingDownloadWorker). */
    fun groupName(): String = "default"

    /** Folder (under rootDir) of downloaded effects. */
    fun effectDirName(): String = videoEffectFolder

    /** Address of the effect catalog (CoService.searchCoVideoEffect). */
    fun videoEffectListUrl(overseas: Boolean): String = getVideoEffectConfigUrl(overseas)

    /** Address of the audio catalog (CoService.searchAudios). */
    fun audioListUrl(overseas: Boolean): String = getAudioEffectConfigUrl(overseas)

    /** Address of the background catalog (CoService.searchCoVideoBackground). */
    fun videoBackgroundListUrl(overseas: Boolean): String = getVideoBackgroundConfigUrl(overseas)

    /** Address of the video-ending catalog (CoService.searchCoBaseVideoEnding). */
    fun videoEndingListUrl(overseas: Boolean): String =
        "${getBaseUrl(overseas)}vendor_video_ending/Config/vendor_video_ending.json"

    /** Live-sticker catalog of the preset or shop set. */
    fun getConfigureUrl(overseas: Boolean, type: ConfigureType): String = getLiveStickerConfigUrl(overseas, type)

    /** Version text of the live-sticker catalog. */
    fun getConfigureVersionUrl(overseas: Boolean, type: ConfigureType): String = getStickerVersionUrl(overseas, type)

    /** Base address CoService's Retrofit is built on (the calls give full URLs). */
    fun toBaseUrl(): String = getBaseUrl(true)

    /** Root of the live-sticker cache (StickerFilePaths). */
    fun getCacheRootDir(): String = cacheRoot

    /** Folder under getCacheRootDir of the stickers' cached files. */
    fun getCacheSubDir(): String = "$liveStickerFolder/cache"

    /** Folder of the downloaded live stickers of one set: animated (isFlow) or static files. */
    fun getConfigureDir(isFlow: Boolean, type: ConfigureType): String =
        File(cacheRoot, "$liveStickerFolder/${type.name.lowercase()}/${if (isFlow) "flow" else "static"}").path
}
