/*
 * Downloads the base video ending group list through CoService on the IO dispatcher, with a
 * primary and a fallback URL from EditorConfig. The order is fixed: the URL for the true flag is
 * always requested first, and the URL for the false flag only when the first yields no list.
 * Results are passed through unchanged, with no caching or merging here.
 */
package com.fenvaro.video.editor.data.source.network

import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEndingGroupList
import com.fenvaro.video.editor.data.tasks.api.CoService
import config.EditorConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkVideoEndingSource(
    private val httpService: CoService,
    private val config: EditorConfig,
) {
    suspend fun getLatestBaseVideoEndingList(): CoBaseVideoEndingGroupList? {
        return withContext(Dispatchers.IO) {
            //获取在线CDN数据
            try {
                val url = config.videoEndingListUrl(true)
                val remoteData: CoBaseVideoEndingGroupList? =
                    httpService.searchCoBaseVideoEnding(url)
                if (remoteData != null) {
                    // A successful first response ends the lambda early, so the second URL is
                    // never fetched.
                    return@withContext remoteData
                }
            } catch (e: Exception) {
                LogUtils.errorWithThrowable(
                    "NetworkVideoEndingSource",
                    "getLatestBaseVideoEndingList online CDN ", e
                )
            }

            //获取在线OSS数据
            try {
                val url = config.videoEndingListUrl(false)
                val remoteData: CoBaseVideoEndingGroupList? =
                    httpService.searchCoBaseVideoEnding(url)
                if (remoteData != null) {
                    return@withContext remoteData
                }
            } catch (e: Exception) {
                LogUtils.errorWithThrowable(
                    "NetworkVideoEndingSource",
                    "getLatestVideoEffectList online OSS ", e
                )
            }
            // Callers see null when both attempts failed; the exceptions behind it show only in
            // the log.
            return@withContext null
        }
    }

    companion object
}
