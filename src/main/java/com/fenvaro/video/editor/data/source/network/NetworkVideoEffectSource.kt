/*
 * Retrieves the video effect group list, asking CoService first with the URL from
 * videoEffectListUrl(true) and, if that gives null or throws, with the one from
 * videoEffectListUrl(false). Each attempt is wrapped in its own try, so a failure in the first
 * cannot skip the second. Errors are logged under the NetworkVideoEffectSource tag.
 */
package com.fenvaro.video.editor.data.source.network

import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import com.fenvaro.video.editor.data.bean.remote.CoEffectGroupList
import com.fenvaro.video.editor.data.tasks.api.CoService
import config.EditorConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkVideoEffectSource(
    private val httpService: CoService,
    private val config: EditorConfig,
) {
    suspend fun getLatestVideoEffectList(): CoEffectGroupList? {
        return withContext(Dispatchers.IO) {
            // 获取在线CDN数据
            try {
                val url = config.videoEffectListUrl(true)
                // A null body counts as a miss, just like an exception, and leads to the second
                // URL.
                val remoteData: CoEffectGroupList? = httpService.searchCoVideoEffect(url)
                if (remoteData != null) {
                    return@withContext remoteData
                }
            } catch (e: Exception) {
                LogUtils.errorWithThrowable(
                    "NetworkVideoEffectSource",
                    "getLatestVideoEffectList online CDN ", e
                )
            }

            //获取在线OSS数据
            try {
                val url = config.videoEffectListUrl(false)
                val remoteData: CoEffectGroupList? = httpService.searchCoVideoEffect(url)
                if (remoteData != null) {
                    return@withContext remoteData
                }
            } catch (e: Exception) {
                LogUtils.errorWithThrowable(
                    "NetworkVideoEffectSource",
                    "getLatestVideoEffectList online OSS ", e
                )
            }
            // Null means neither URL produced a list; nothing is cached here, so a later call
            // tries both URLs again.
            return@withContext null
        }
    }

    companion object
}
