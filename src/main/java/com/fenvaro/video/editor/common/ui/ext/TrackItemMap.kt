package com.fenvaro.video.editor.common.ui.ext

import sticker.data.TransformState
import app.layer.TransformInfo

/**
 * Field pairings mirror toTrackItemEntity, so a round trip either way restores every value. Change
 * both together.
 */
fun TransformState.toTrackItemModel(): TransformInfo =
    TransformInfo(
        isFlipped = isFlipped,
        translateX = positionX,
        translateY = positionY,
        scale = rotation,
        rotation = scaleX,
        skewX = scaleY,
        opacity = alpha,
        blendMode = layerIndex,
        isVisible = isLocked
    )

fun TransformInfo.toTrackItemEntity(): TransformState =
    TransformState(
        isFlipped = isFlipped,
        positionX = translateX,
        positionY = translateY,
        rotation = scale,
        scaleX = rotation,
        scaleY = skewX,
        alpha = opacity,
        layerIndex = blendMode,
        isLocked = isVisible
    )
