/*
 * Syncs audio-effect configuration from the network into the effect DAO through a cold flow that
 * runs only when collected. It first downloads a small version file. If that succeeds, the version
 * code in it equals the one in the previously saved config file, and the stored group and effect
 * counts match that config, the flow completes without emitting. Otherwise it downloads the full
 * config, numbers the groups, inserts groups and effects, and emits the group list once. Failures
 * are logged, and the flow then ends with nothing emitted.
 */
package com.fenvaro.music.selector.dataSource

import android.content.Context
import com.fenvaro.music.selector.data.EffectOnlineConfig
import com.fenvaro.music.selector.data.MusicOnlineVersion
import com.google.gson.Gson
import app.database.AppDatabaseHolder
import download.FileDownloader
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlinx.coroutines.flow.flow
import app.music.util.LogHelper

class EffectRemoteDataSource(appContext: Context) {
    private val dao = AppDatabaseHolder.getInstance(appContext).database.effectOnlineDao()
    /**
     * Only the last path segment of the URL is kept, so the version file is saved in saveDir under
     * its server file name.
     */
    private val versionFileName =
        "https://cdn.example/videoEditor/audio_effect/app_audio_effect_version.json".substringAfterLast("/")
    private val gson = Gson()
    
    suspend fun fetchConfigs(saveDir: String, saveFileName: String) = flow {
        // 1. 先判断版本号versionCode
        val isSuccess = FileDownloader.instance.download(
            "https://cdn.example/videoEditor/audio_effect/app_audio_effect_version.json",
            saveDir,
            versionFileName
        )
        if (isSuccess) {
            // 判断本地数据库中，分类数据和歌单数据的数量是否一致
            val path = File(saveDir, versionFileName)
            try {
                val configV = BufferedReader(FileReader(path)).use { bufferedReader ->
                    gson.fromJson(bufferedReader, MusicOnlineVersion::class.java)
                }

                val file = File(saveDir, saveFileName)
                val config = BufferedReader(FileReader(file)).use { bReader ->
                    gson.fromJson(bReader, EffectOnlineConfig::class.java)
                }
                // A count mismatch with the saved config, such as 5 stored groups against 6 in the
                // file, forces the full download below.
                val groupCount = dao.countGroups()
                val musicCount = dao.countEffects()
                val shouldUpdate =
                    (config.versionCode == configV.versionCode) && groupCount == config.groups.size && musicCount == config.audios.size
                if (shouldUpdate) {
                    return@flow
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val configDownloaded =
            FileDownloader.instance.download(
                "https://cdn.example/videoEditor/audio_effect/app_audio_effect.json",
                saveDir,
                saveFileName
            )
        if (configDownloaded) {
            try {
                val path = File(saveDir, saveFileName)
                val config = BufferedReader(FileReader(path)).use { bufferedReader ->
                    gson.fromJson(bufferedReader, EffectOnlineConfig::class.java)
                }
                // Groups get sortIndex 0, 1, 2 and so on in file order before insertion, which
                // keeps the server's listing order.
                var sortIndex = 0
                for (group in config.groups) {
                    group.sortIndex = sortIndex++
                }
                dao.insertGroups(config.groups)
                dao.insertEffects(config.audios)
                emit(config.groups)
                LogHelper.instance.log("EffectRemoteDS", "getConfigs: success")
            } catch (e: Exception) {
                e.printStackTrace()
                LogHelper.instance.log("EffectRemoteDS", "getConfigs error")
            }
        } else {
            LogHelper.instance.log("EffectRemoteDS", "getConfigs error")
        }
    }
    
}
