/*
 * Refreshes the online music catalogue. The flow downloads a small version file and skips the
 * update when the cached config has the same version code and the database holds as many music
 * rows as that config lists. Otherwise it downloads the full config, stores its music, groups and
 * ordered hot and new lists, and emits it. The flow emits at most once and completes without a
 * value on a cache hit or on any failure.
 */
package com.fenvaro.music.selector.dataSource

import download.FileDownloader
import app.music.util.LogHelper
import com.fenvaro.music.selector.dao.AppDatabase
import com.fenvaro.music.selector.data.MusicOnlineConfig
import com.fenvaro.music.selector.data.MusicOnlineHot
import com.fenvaro.music.selector.data.MusicOnlineNew
import com.fenvaro.music.selector.data.MusicOnlineVersion
import com.google.gson.Gson
import kotlinx.coroutines.flow.flow
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class OnlineMusicRemoteDataSource(appDatabase: AppDatabase) {
    private val onlineMusicDao = appDatabase.onlineMusicDao()
    private val gson = Gson()

    suspend fun downloadOnlineConfigs(dirPath: String, fileName: String) =
        flow {
            val isVersionSuccess: Boolean = FileDownloader.download(
                "https://media.example/videoEditor/music/music_version.json",
                dirPath,
                "music_online_version.json"
            )
            if (isVersionSuccess) {
                val versionFile = File(dirPath, "music_online_version.json")
                // Any exception here, such as a missing cached file or unparsable JSON, is printed
                // and the code falls through to the full download.
                try {
                    val musicOnlineVersion = BufferedReader(FileReader(versionFile)).use { versionFileReader ->
                        gson.fromJson(
                            versionFileReader,
                            MusicOnlineVersion::class.java
                        )
                    }
                    val oldFile = File(dirPath, fileName)
                    val musicOnlineConfig = BufferedReader(FileReader(oldFile)).use { oldFileReader ->
                        gson.fromJson(
                            oldFileReader,
                            MusicOnlineConfig::class.java
                        )
                    }
                    // The cached config is current and fully stored, nothing to download
                    if (musicOnlineConfig.versionCode == musicOnlineVersion.versionCode
                        && onlineMusicDao.countMusic() == musicOnlineConfig.music.size
                    )
                        // Ends the flow without emitting, so collectors see it complete with no
                        // config.
                        return@flow
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Reached when the version download fails, when the cache check throws, or when the
            // versions or counts differ; it uses the same dirPath and fileName that the cache
            // check reads.
            val isSuccess: Boolean = FileDownloader.download(
                "https://media.example/videoEditor/music/music.json",
                dirPath,
                fileName
            )
            if (isSuccess) {
                val file = File(dirPath, fileName)
                try {
                    val musicOnlineConfig = BufferedReader(FileReader(file)).use { fileReader ->
                        gson.fromJson(
                            fileReader,
                            MusicOnlineConfig::class.java
                        )
                    }
                    onlineMusicDao.insertMusics(musicOnlineConfig.music)
                    onlineMusicDao.insertGroups(musicOnlineConfig.groups)
                    musicOnlineConfig.hot?.apply {
                        // Each entry's list position is stored with its id, so hot ids [12, 7]
                        // become (12, 0) and (7, 1); the index starts again at zero for the new
                        // list.
                        var index = 0
                        onlineMusicDao.insertHot(
                            this.map {
                                MusicOnlineHot(it.toLong(), index++)
                            }
                        )

                    }
                    musicOnlineConfig.new?.apply {
                        var index = 0
                        onlineMusicDao.insertNew(
                            this.map {
                                MusicOnlineNew(it.toLong(), index++)
                            }
                        )
                    }
                    emit(musicOnlineConfig)
                    LogHelper.log("MusicOnlineRemoteDS", "getConfigs: success")
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogHelper.log("MusicOnlineRemoteDS", "getConfigs error")
                }
            } else {
                LogHelper.log("MusicOnlineRemoteDS", "getConfigs error")
            }
        }
}
