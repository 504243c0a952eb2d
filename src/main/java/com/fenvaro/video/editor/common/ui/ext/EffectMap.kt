package com.fenvaro.video.editor.common.ui.ext

import com.fenvaro.video.editor.data.bean.remote.CoEffect
import config.EditorConfig
import app.video.key.HistoryKey
import app.layer.TextParameter

/**
 * The effect's PAG paths (square, vertical, horizontal) are resolved against config. Timing and
 * order (the effect's colour on the timeline) come from the caller. The core's TextParameter holds
 * an effect under its own field names (the draft's PCoVideoEffect, EffectMapper: durationMs is the
 * effect id, underline its VIP flag, posX its timeline colour, ...).
 */
fun CoEffect.toEffectModel(
    key: HistoryKey,
    config: EditorConfig,
    startTime: Long,
    endTime: Long,
    order: Int,
): TextParameter = TextParameter(
    key,
    id,
    title,
    effectMode,
    onlyContent,
    effectGl,
    localPagSPath(config),
    localPagVPath(config),
    localPagHPath(config),
    startTime,
    endTime,
    posX = order,
    maxWidth = scaleMode,
    maxHeight = blendMode,
    underline = forVip,
    italic = freeNow,
    shadow = forSell,
    lineSpacing = price,
    outlined = requestAd
)

/**
 * Same as toEffectModel, with a fresh HistoryKey carrying this effect's isForVip flag.
 */
fun CoEffect.toEffectModelDefaultKey(
    config: EditorConfig,
    startTime: Long,
    endTime: Long,
    order: Int,
): TextParameter = toEffectModel(
    HistoryKey(disposable = forVip),
    config, startTime, endTime, order
)
