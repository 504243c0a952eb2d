/*
 * Fetches the audio effect group list over the network, trying two URLs from EditorConfig in turn
 * on the IO dispatcher. The first request uses the URL the config returns for true and the second
 * the one for false, and the first non-null result wins. A null result or an exception from the
 * first request falls through to the second. Callers get null only when both attempts yield
 * nothing, so they must handle that case.
 */
package com.fenvaro.video.editor.data.source.network

import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import com.fenvaro.video.editor.data.bean.remote.AudioGroupList
import com.fenvaro.video.editor.data.tasks.api.CoService
import config.EditorConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkAudioSource(
    private val httpService: CoService,
    private val config: EditorConfig
) {
    suspend fun getLatestAudioEffectList(): AudioGroupList? {
        return withContext(Dispatchers.IO) {
            //获取在线CDN数据
            try {
                val url = config.audioListUrl(true)
                val remoteData: AudioGroupList? = httpService.searchAudios(url)
                if (remoteData != null) {
                    // Returning here skips the second request entirely.
                    return@withContext remoteData
                }
            } catch (e: Exception) {
                LogUtils.errorWithThrowable(
                    "NetworkAudioSource",
                    "getLatestAudioEffectList online CDN ", e
                )
            }

            //获取在线OSS数据
            try {
                val url = config.audioListUrl(false)
                val remoteData: AudioGroupList? = httpService.searchAudios(url)
                if (remoteData != null) {
                    return@withContext remoteData
                }
            } catch (e: Exception) {
                LogUtils.errorWithThrowable(
                    "NetworkAudioSource",
                    "getLatestAudioEffectList online OSS ", e
                )
            }
            return@withContext null
        }
    }

    companion object
}
