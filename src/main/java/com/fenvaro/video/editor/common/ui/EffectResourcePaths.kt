package com.fenvaro.video.editor.common.ui

import android.content.Context
import android.os.Environment
import video.sticker.ConfigureType
import config.EditorConfig
import java.io.File
import java.util.UUID

/**
 * Every path and folder name below is resolved under cacheRoot, which always returns cachePath.
 */
abstract class EffectResourcePaths(context: Context) : EditorConfig {
    /**
     * Context.getDir creates this private "CoMedia" directory if it is absent, so cacheRoot exists
     * once the object is built.
     */
    val cachePath: String = context.getDir("CoMedia", Context.MODE_PRIVATE).absolutePath

    override val cacheRoot get() = cachePath
    open val draftFolder = "CoDraft"
    override val liveStickerFolder = "CoLiveSticker"
    override val baseVideoEndingFolder = "CoBaseVideoEnding"
    override val audioFolder = "CoAudio"
    override val videoEffectFolder = "CoVideoEffect"
    override val videoBackgroundFolder = "CoVideoBackground"
    override val audioEffectFolder = "audio_effect"

    /** Name of the app's own folder; the app's config (EndingConfig) names it. */
    open fun getAppFolderName(): String? = null

    /** Address of the video-ending catalog; the app's config gives its own. */
    open fun getEndingConfigUrl(useBackupUrl: Boolean): String? = videoEndingListUrl(useBackupUrl)

    // Makes sure the draft folder exists and returns a unique path inside it.
    override fun createDraftPath(timestamp: Long): String {
        val file = File(cacheRoot, draftFolder)
        if (!file.exists()) file.mkdirs()
        // Only the CoDraft parent is created. The returned path is cacheRoot/CoDraft/<random UUID>
        // and does not exist yet, so each call gives a different location.
        return "$cacheRoot${File.separator}$draftFolder${File.separator}${UUID.randomUUID()}"
    }

    /**
     * Both hosts end in the same "videoEditorCo/" path with a trailing slash, so every caller
     * appends a relative path without a leading slash.
     */
    final override fun getBaseUrl(overseas: Boolean): String {
        return if (overseas) {
            "https://photo.media-host.example/videoEditorCo/"
        } else {
            "https://bundle.media-host.example/videoEditorCo/"
        }
    }

    override fun getStickerVersionUrl(overseas: Boolean, type: ConfigureType): String {
        val folder = when (type) {
            ConfigureType.PRESET -> "preset/config_v2"
            ConfigureType.SHOP -> "shop"
        }
        return "${getBaseUrl(overseas)}live_sticker/$folder/version"
    }

    override fun getLiveStickerConfigUrl(overseas: Boolean, type: ConfigureType): String {
        val fileName = when (type) {
            // The format call yields "preset_live_sticker.json", giving base +
            // "live_sticker/preset/config_v2/preset_live_sticker.json".
            ConfigureType.PRESET -> "preset/config_v2/${String.format("%s_live_sticker.json", "preset")}"
            ConfigureType.SHOP -> "shop/${String.format("%s_live_sticker.json", "shop")}"
        }
        return "${getBaseUrl(overseas)}live_sticker/$fileName"
    }

    override fun getLiveStickerUrl(overseas: Boolean, type: ConfigureType): String {
        val folder = when (type) {
            ConfigureType.PRESET -> "preset"
            ConfigureType.SHOP -> "shop"
        }
        // This has no trailing slash, so callers must add "/" before a file name.
        return "${getBaseUrl(overseas)}live_sticker/$folder"
    }

    override fun getVideoEffectConfigUrl(overseas: Boolean): String {
        return "${getBaseUrl(overseas)}vendor_video_effect_v3/Config/vendor_video_effect.json"
    }

    override fun getAudioEffectConfigUrl(overseas: Boolean): String {
        return "${getBaseUrl(overseas)}audio_effect/Config/vendor_audio_effects.json"
    }

    override fun getVideoBackgroundConfigUrl(overseas: Boolean): String {
        return "${getBaseUrl(overseas)}vendor_video_background/Config/vendor_video_background.json"
    }

    companion object {
        fun getReverseFolder(context: Context): File {
            val file = File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "reverse")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file
        }
    }
}
