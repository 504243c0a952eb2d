package stickers

import com.fenvaro.video.editor.data.livesticker.bean.LiveSticker
import config.EditorConfig
import video.sticker.ConfigureType

/**
 * Where a live sticker's files are fetched from and kept (LiveStickerDownloadWorker,
 * LiveStickerIconDownloadWorker). Files of a group sit in the animated (flow) folder of the preset
 * set, as video.sticker's getStickerNetFile and getStickerPresetCoverFile name them.
 */
fun LiveSticker.getStickerBaseDir(config: EditorConfig): String =
    config.getConfigureDir(true, ConfigureType.PRESET) + "/" + groupName

/** Address of the sticker's file in the given set: getLiveStickerUrl/groupName/fileName. */
fun LiveSticker.getStickerPathForType(config: EditorConfig, type: ConfigureType): String =
    config.getLiveStickerUrl(true, type) + "/" + groupName + "/" + fileName

/** Address of the sticker's icon in the preset set; null when it has no icon. */
fun LiveSticker.getPresetStickerPath(config: EditorConfig): String? =
    iconFileName?.let { config.getLiveStickerUrl(true, ConfigureType.PRESET) + "/" + groupName + "/" + it }
