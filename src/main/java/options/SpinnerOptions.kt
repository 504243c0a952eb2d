package options

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Environment
import java.io.File

/**
 * The video and audio tools' output settings: where results are saved (a folder of the app under
 * Movies, Music or Pictures of the shared storage, with one sub-folder per tool), which output
 * formats each kind of tool offers, the cache folders the ffmpeg commands write to, the
 * metadata written into results and the storage permissions a tool needs before it saves.
 */
object SpinnerOptions {
    /** The app's folder name in the shared Movies/Music/Pictures folders. */
    const val APP_FOLDER = "VideoEditor"

    @JvmStatic
    val instance: SpinnerOptions
        get() = this

    private val videoFormatList = listOf("mp4", "mkv", "mov", "avi", "3gp")
    private val audioFormatList = listOf("mp3", "m4a", "aac", "wav", "flac", "ogg")
    private val gifFormatList = listOf("gif")

    /** Root of the shared storage; the relative folders below are taken from it. */
    @JvmStatic
    fun getRootFolder(): String = Environment.getExternalStorageDirectory().absolutePath

    /** Relative folder of the video tools' results, e.g. "Movies/VideoEditor". */
    @JvmStatic
    fun videoDirectory(): String = Environment.DIRECTORY_MOVIES + File.separator + APP_FOLDER

    /** Relative folder of the audio tools' results, e.g. "Music/VideoEditor". */
    @JvmStatic
    fun audioDirectory(): String = Environment.DIRECTORY_MUSIC + File.separator + APP_FOLDER

    /** Relative folder of the GIF tool's results, e.g. "Pictures/VideoEditor". */
    @JvmStatic
    fun gifDirectory(): String = Environment.DIRECTORY_PICTURES + File.separator + APP_FOLDER

    /** The folder the saved-files list starts from (the video tools' folder; a full path, as MediaStore's _data is matched against it). */
    fun getRootPath(): String = File(getRootFolder(), videoDirectory()).path

    fun defaultDirectory(): String = videoDirectory()

    /** Each tool saves into a sub-folder named after it ("VideoCutter", "AudioCutter", ...). */
    @JvmStatic fun isSubFolderEnabled(): Boolean = true
    @JvmStatic fun isSubfolderEnabled(): Boolean = isSubFolderEnabled()
    @JvmStatic fun useSubfolder(): Boolean = isSubFolderEnabled()
    @JvmStatic fun useSubfolders(): Boolean = isSubFolderEnabled()

    /** The cutter's results go into its own "VideoCutter" sub-folder, as the other tools' do. */
    @JvmStatic fun needsAppSuffix(): Boolean = isSubFolderEnabled()

    /** Longest side, in pixels, of a video result. */
    @JvmStatic fun maxSize(): Int = 1920

    @JvmStatic fun metadataArtist(): String = APP_FOLDER
    @JvmStatic fun metadataAlbum(): String = APP_FOLDER

    /** Formats a video result can take, in the order the rename dialog lists them. */
    @JvmStatic fun videoFormats(): List<String> = videoFormatList
    @JvmStatic fun audioFormats(): List<String> = audioFormatList
    @JvmStatic fun gifFormats(): List<String> = gifFormatList
    /** The output formats the rename dialog offers (the audio tool's). */
    @JvmStatic fun getOutputFormats(): List<String> = audioFormatList

    /** Output formats the format strip lists: all video formats, or the audio ones for audio tools. */
    @JvmStatic fun allOptions(): List<String> = videoFormatList
    @JvmStatic fun favoriteOptions(): List<String> = audioFormatList
    @JvmStatic fun getFullOptions(): List<String> = allOptions()
    @JvmStatic fun getCompactOptions(): List<String> = favoriteOptions()

    /** Root folders the transcoders save under: videos, and audio results. */
    @JvmStatic fun listOptions(): String = videoDirectory()
    @JvmStatic fun itemOptions(): String = audioDirectory()

    /**
     * The extension of a result: the item's own one when it has one, else mp4 for a video
     * (flag 1) and mp3 for audio.
     */
    @JvmStatic
    fun extensionFor(postfix: String?, flag: Int): String =
        postfix?.trim()?.trimStart('.')?.takeIf { it.isNotEmpty() }?.lowercase()
            ?: if (flag == 1) "mp4" else "mp3"

    private fun cacheSubDir(context: Context, name: String): String {
        val dir = File(context.externalCacheDir ?: context.cacheDir, name)
        dir.mkdirs()
        return dir.absolutePath
    }

    /** Where the ffmpeg commands write their results before they are saved to MediaStore. */
    @JvmStatic fun outputDir(context: Context): String = cacheSubDir(context, "transcode")
    @JvmStatic fun tempDir(context: Context): String = cacheSubDir(context, "temp")
    @JvmStatic fun getCacheDirPath(context: Context): String = cacheSubDir(context, "thumbnail")

    /** Deletes the commands' intermediate files. */
    @JvmStatic
    fun release(context: Context) {
        File(tempDir(context)).listFiles()?.forEach { it.deleteRecursively() }
    }

    /** The base a result's relative folder is saved under: the shared storage root, as getRootFolder. */
    @JvmStatic
    fun newFileName(): String = getRootFolder()

    @JvmStatic fun generateName(): String = newFileName()

    /** Read permissions for the media a video tool lists. */
    @JvmStatic
    fun videoFilters(context: Context): Array<String> = readPermissions(video = true, audio = false)

    @JvmStatic
    fun audioFilters(): Array<String> = readPermissions(video = false, audio = true)

    @JvmStatic
    fun videoToAudioFilters(context: Context): Array<String> = readPermissions(video = true, audio = true)

    /** The permissions a tool needs before it reads the chosen video and saves its result. */
    @JvmStatic
    fun requiredPermissions(context: Context): Array<String> = videoFilters(context)

    @JvmStatic
    fun permissionOptions(context: Context): Array<String> = videoFilters(context)

    @JvmStatic
    fun getFormatOptions(context: Context): Array<String> = videoFilters(context)

    fun options(context: Context): Array<String> = videoFilters(context)

    @JvmStatic
    fun defaultOptions(): Array<String> = audioFilters()

    private fun readPermissions(video: Boolean, audio: Boolean): Array<String> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val list = mutableListOf<String>()
            if (video) list += Manifest.permission.READ_MEDIA_VIDEO
            if (audio) list += Manifest.permission.READ_MEDIA_AUDIO
            return list.toTypedArray()
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }
}
