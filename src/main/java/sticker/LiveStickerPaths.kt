package sticker

import com.fenvaro.video.editor.data.livesticker.bean.LiveSticker
import config.EditorConfig
import video.sticker.ConfigureType
import java.io.File

/*
 * Where a catalog live sticker's files are kept (written for ext.toLiveStickerModel): a downloaded
 * sticker sits in the animated (flow) folder of its group, a preset one in the preset folder.
 */

/** The downloaded folder of the sticker's group. */
fun getStickerSourceDir(sticker: LiveSticker, config: EditorConfig): String =
    config.getConfigureDir(true, ConfigureType.PRESET) + File.separator + sticker.groupName

/** The downloaded sticker file. */
fun LiveSticker.getStickerFilePath(config: EditorConfig): String =
    getStickerSourceDir(this, config) + File.separator + fileName

/** Whether the sticker's file has been downloaded. */
fun stickerFileExists(sticker: LiveSticker, config: EditorConfig): Boolean =
    File(sticker.getStickerFilePath(config)).exists()

/** The preset (bundled) folder of the sticker's group. */
fun getPresetStickerPath(sticker: LiveSticker, config: EditorConfig): String =
    config.getConfigureDir(false, ConfigureType.PRESET) + File.separator + sticker.groupName
