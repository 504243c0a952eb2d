/*
 * Loads the video background group list from the network, using the same two-step fallback as the
 * other editor resources. Running inside Dispatchers.IO keeps the blocking HTTP call off the
 * caller's thread, and the suspend function resumes the caller with the result.
 */
package com.fenvaro.video.editor.data.source.network

import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import com.fenvaro.video.editor.data.bean.remote.CoBackgroundGroupList
import com.fenvaro.video.editor.data.tasks.api.CoService
import config.EditorConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkBackgroundSource(
    private val httpService: CoService,
    private val config: EditorConfig
) {
    /**
     * No state is kept between calls, so each call repeats the requests as needed.
     */
    suspend fun getLatestVideoBackgroundList(): CoBackgroundGroupList? {
        return withContext(Dispatchers.IO) {
            //获取在线CDN数据
            try {
                val url = config.videoBackgroundListUrl(true)
                val remoteData: CoBackgroundGroupList? = httpService.searchCoVideoBackground(url)
                if (remoteData != null) {
                    return@withContext remoteData
                }
            } catch (e: Exception) {
                // An exception from the first URL is only logged, so control continues to the
                // second request instead of failing the call.
                LogUtils.errorWithThrowable(
                    "NetworkBackgroundSource",
                    "getLatestVideoBackgroundList online CDN ", e
                )
            }

            //获取在线OSS数据
            try {
                val url = config.videoBackgroundListUrl(false)
                val remoteData: CoBackgroundGroupList? = httpService.searchCoVideoBackground(url)
                if (remoteData != null) {
                    return@withContext remoteData
                }
            } catch (e: Exception) {
                LogUtils.errorWithThrowable(
                    "NetworkBackgroundSource",
                    "getLatestVideoBackgroundList online OSS ", e
                )
            }
            // Reached only when both requests threw or returned null.
            return@withContext null
        }
    }

    companion object
}
