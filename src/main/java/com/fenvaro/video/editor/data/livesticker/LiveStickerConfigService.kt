/*
 * Fetches live-sticker configure data and its version via CoService, building each URL from
 * EditorConfig with ConfigureType.PRESET.
 */
package com.fenvaro.video.editor.data.livesticker

import com.fenvaro.video.editor.data.tasks.api.CoService
import config.EditorConfig
import video.sticker.ConfigureType

class LiveStickerConfigService(
    private val httpService: CoService,
    private val config: EditorConfig,
) {
    suspend fun fetchConfigure(isPreset: Boolean) = httpService.getLiveStickerConfigure(
        config.getConfigureUrl(isPreset, ConfigureType.PRESET)
    )

    /**
     * The first URL argument is fixed to true here.
     */
    suspend fun fetchConfigureVersion() = httpService.getLiveStickerConfigureVersion(
        config.getConfigureVersionUrl(true, ConfigureType.PRESET)
    )
}
