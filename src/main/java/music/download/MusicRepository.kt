/*
 * Combines the config store and the downloader. The music list comes from the cached config first
 * and is fetched remotely only when that gives nothing. Downloads go to MusicDownloader and local
 * paths come from the store.
 */
package music.download

import android.content.Context
import com.fenvaro.template.editor.data.MusicModel
import downloader.DownloadListener

/**
 * Facade that delegates to smaller components.
 */
class MusicRepository(appContext: Context) {

    private val context: Context = appContext

    private val configStore = MusicConfigStore(appContext)
    private val downloader = MusicDownloader(appContext)

    // --- public API ---
    suspend fun loadMusicList(): List<MusicModel> {
        val local = configStore.loadConfig()
        // An empty local list covers both a missing file and a parse failure.
        return if (local.isNotEmpty()) local else downloader.loadMusicList()
    }

    suspend fun downloadMusic(musicModel: MusicModel, onDownloadListener: DownloadListener) {
        downloader.download(musicModel, onDownloadListener)
    }

    fun getLocalPath(musicModel: MusicModel): String? = configStore.getLocalPath(musicModel)
}
