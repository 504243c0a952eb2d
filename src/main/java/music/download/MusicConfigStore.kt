/*
 * Reads the cached music config JSON from external files storage and marks each entry by whether
 * its audio file is already in the cache directory. An entry counts as downloaded only if its file
 * is there and passes an MD5 check. It only reads: the directories are the same ones
 * MusicDownloader creates and fills.
 */
package music.download

import android.content.Context
import com.fenvaro.template.editor.data.MusicModel
import com.fenvaro.template.editor.utils.FileHashUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class MusicConfigStore(appContext: Context) {

    private val configDir = File(appContext.getExternalFilesDir(null), "music_config")
    private val cacheDir = File(appContext.getExternalFilesDir(null), "music_cache")
    /**
     * Cuts at the first "/" in "https:", giving
     * "/media.example/videoEditor/simple_editor/music_config_m4a.json", which is resolved as a
     * subpath under configDir.
     */
    private val configFileName = "https://media.example/videoEditor/simple_editor/music_config_m4a.json".substring("https://media.example/videoEditor/simple_editor/music_config_m4a.json".indexOf("/") + 1)
    private val gson = Gson()

    fun getLocalPath(musicModel: MusicModel): String? {
        // The leading "/" of the file URL is kept, so "/music/a.m4a" is joined under cacheDir as
        // cacheDir/music/a.m4a.
        val fileName = musicModel.getFileUrl().substring(musicModel.getFileUrl().indexOf("/"))
        val file = File(cacheDir, fileName)
        return if (isDownloaded(musicModel)) file.path else null
    }

    fun isDownloaded(musicModel: MusicModel): Boolean {
        val fileName = musicModel.getFileUrl().substring(musicModel.getFileUrl().indexOf("/"))
        val file = File(cacheDir, fileName)
        // The cheap existence and size checks short-circuit before the MD5 hash, which has to read
        // the whole file.
        return isInCacheDir(file) && file.exists() && file.isFile && file.length() > 0 && FileHashUtils.checkMd5(musicModel.getFileMd5(), file)
    }

    private fun isInCacheDir(file: File): Boolean {
        // Canonical paths resolve ".." segments, and the trailing separator stops a sibling such
        // as "music_cache2" from matching as a prefix.
        val base = cacheDir.canonicalPath + File.separator
        return file.canonicalPath.startsWith(base)
    }

    fun loadConfig(): List<MusicModel> {
        return try {
            val mBgFile = File(configDir, configFileName)
            val type = ConfigListType().type
            val list = BufferedReader(FileReader(mBgFile)).use { reader ->
                gson.fromJson<ArrayList<MusicModel>>(reader, type)
            }
            // State 2 marks a verified local file and 0 marks everything else.
            list.forEach { it.downloadState = if (isDownloaded(it)) 2 else 0 }
            list
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    class ConfigListType : TypeToken<ArrayList<MusicModel>>()
}
