package com.fenvaro.video.editor.common.ui.ext

import com.fenvaro.video.editor.data.bean.remote.CoEffect
import config.EditorConfig
import app.video.key.HistoryKey
import app.layer.TextParameter

/**
 * Cover, thumbnail and pag paths are resolved against config. Timing and order come from the
 * caller.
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
    isOnlyContent,
    effectGl,
    resolveCover(config),
    resolveCoverThumb(config),
    resolvePag(config),
    startTime,
    endTime,
    order = order,
    scaleMode = scaleMode,
    blendMode = blendMode,
    isForVip = isForVip,
    isFreeNow = isFreeNow,
    isForSell = isForSell,
    price = price,
    isRequestAd = isRequestAd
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
    HistoryKey(isForVip = isForVip),
    config, startTime, endTime, order
)
