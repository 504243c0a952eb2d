/*
 * Maps live sticker layers to their stored beans and builds a new layer from a downloaded sticker.
 */
package com.fenvaro.video.editor.common.ui.ext

import com.fenvaro.video.editor.data.livesticker.bean.LiveSticker
import config.EditorConfig
import sticker.data.LiveStickerBean
import app.video.key.HistoryKey
import app.layer.LiveStickerParameter
import sticker.getPresetStickerPath
import sticker.getStickerFilePath
import sticker.getStickerSourceDir
import sticker.stickerFileExists

/**
 * The transform goes through toTrackItemEntity, and the history key is stored by its value.
 */
fun LiveStickerParameter.toStickerEntity(): LiveStickerBean =
    LiveStickerBean(
        key.value,
        path,
        width,
        height,
        startTime,
        endTime,
        transformInfo.toTrackItemEntity(),
        order
    )


/**
 * Each call creates a fresh HistoryKey. sourceDir takes the sticker's own source directory when
 * its file exists for this config, and its preset path otherwise.
 */
fun LiveSticker.toLiveStickerModel(
    config: EditorConfig,
    width: Int,
    height: Int,
    startTime: Long,
    endTime: Long,
    order: Int,
): LiveStickerParameter =
    LiveStickerParameter(
        HistoryKey(),
        path = getStickerFilePath(config),
        sourceDir = if (stickerFileExists(this, config)) getStickerSourceDir(
            this,
            config
        ) else getPresetStickerPath(this, config),
        width = width,
        height = height,
        startTime = startTime,
        endTime = endTime,
        order = order,
    )
