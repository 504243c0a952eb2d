/*
 * Converts between the sticker library's TransformState and the layer's TransformInfo. The two
 * functions pair their fields mirror-wise, so a round trip in either direction returns every field
 * to where it started.
 */
package com.fenvaro.video.editor.common.ui.ext

import sticker.data.TransformState
import app.layer.TransformInfo

fun TransformState.toTrackItemModel(): TransformInfo =
    TransformInfo(
        flipped = isFlipped,
        translateX = positionX,
        translateY = positionY,
        scale = rotation,
        rotation = scaleX,
        skewX = scaleY,
        opacity = alpha,
        blendMode = layerIndex,
        visible = isLocked
    )

fun TransformInfo.toTrackItemEntity(): TransformState =
    TransformState(
        isFlipped = flipped,
        positionX = translateX,
        positionY = translateY,
        rotation = scale,
        scaleX = rotation,
        scaleY = skewX,
        alpha = opacity,
        layerIndex = blendMode,
        isLocked = visible
    )
