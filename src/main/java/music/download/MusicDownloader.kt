/*
 * Fetches the music config JSON and individual audio files into external app storage through
 * DownloadManager. loadMusicList blocks while it downloads the config and then parses it. download
 * maps a model's file URL to a name under the cache directory, rejects names that resolve outside
 * it, and starts a download. A wrapper deletes the partial file on failure before passing the
 * error on.
 */
package music.download

import android.content.Context
import com.fenvaro.template.editor.data.MusicModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import downloader.DownloadListener
import downloader.DownloadManager
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

/**
 * Handles downloading music config and files from server.
 */
class MusicDownloader(appContext: Context) {

    private val configDir = File(appContext.getExternalFilesDir(null), "music_config")
    private val cacheDir = File(appContext.getExternalFilesDir(null), "music_cache")
    private val configFileName = "https://media.example/videoEditor/simple_editor/music_config_m4a.json".substring("https://media.example/videoEditor/simple_editor/music_config_m4a.json".indexOf("/") + 1)
    private val gson = Gson()

    /**
     * Creating both directories here matters because MusicConfigStore reads the same paths but
     * never creates them.
     */
    init { configDir.mkdirs(); cacheDir.mkdirs() }

    fun download(musicModel: MusicModel, onDownloadListener: DownloadListener) {
        DownloadManager.prepare()
        // Drops the leading "/": "/music/a.m4a" becomes "music/a.m4a", saved under cacheDir.
        val name = musicModel.getFileUrl().substring(musicModel.getFileUrl().indexOf("/") + 1)
        // A name whose ".." segments escape cacheDir fails at once with code -1 and no download
        // starts.
        if (!isInCacheDir(File(cacheDir, name))) {
            onDownloadListener.onFailure(-1, "invalid file name: $name")
            return
        }
        // The file URL is appended directly to the host, so its own leading "/" forms the path.
        val url = "https://media.example" + musicModel.getFileUrl()
        DownloadManager.download(url, cacheDir.path, name, DownloadCallbackWrapper(onDownloadListener, this, name))
    }

    fun loadMusicList(): List<MusicModel> {
        val result = ArrayList<MusicModel>()
        // This call is synchronous and returns only whether the config file was written.
        val success = DownloadManager.downloadSync("https://media.example/videoEditor/simple_editor/music_config_m4a.json", configDir.path, configFileName)
        if (success) {
            try {
                val mBgFile = File(configDir, configFileName)
                val reader = BufferedReader(FileReader(mBgFile))
                val type = DownloadListType().type
                @Suppress("UNCHECKED_CAST")
                val downloaded = reader.use { gson.fromJson(it, type) as List<MusicModel> }
                return downloaded
            } catch (e: Exception) { e.printStackTrace() }
        }
        // A failed download or parse both end here with an empty list.
        return result
    }

    private fun isInCacheDir(file: File): Boolean {
        val base = cacheDir.canonicalPath + File.separator
        return file.canonicalPath.startsWith(base)
    }

    class DownloadListType : TypeToken<ArrayList<MusicModel>>()

    /**
     * Forwards every callback to the caller's listener and only adds cleanup of the target file on
     * failure.
     */
    private class DownloadCallbackWrapper(
        private val delegate: DownloadListener,
        private val downloader: MusicDownloader,
        private val fileName: String
    ) : DownloadListener {
        override fun onFailure(errorCode: Int, msg: String) {
            // delete partial file on failure
            File(downloader.cacheDir, fileName).delete()
            delegate.onFailure(errorCode, msg)
        }

        override fun onSuccess(savePath: String) {
            delegate.onSuccess(savePath)
        }

        override fun onProgress(progress: Int) {
            delegate.onProgress(progress)
        }
    }
}
