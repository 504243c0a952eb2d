/*
 * Converts text clips and their style between the layer model and the sticker library's beans,
 * reusing TrackItemMap for the transform.
 */
package com.fenvaro.video.editor.common.ui.ext

import sticker.data.TextBean
import sticker.data.TextInfo as TextInfoBean
import app.layer.TextClip
import app.layer.TextInfo

/**
 * Stores the key by its value and the style through toTrackEntity; zOrder is the last argument.
 */
fun TextClip.toSourceTrackEntity(): TextBean =
    TextBean(
        key.value,
        text,
        inPoint,
        outPoint,
        transformInfo.toTrackItemEntity(),
        textInfo.toTrackEntity(), zOrder
    )

/**
 * All 26 style fields are passed by position, in the same order in both directions, so the two
 * constructors' parameter orders must match. A reordering between fields of the same type would
 * still compile and swap them silently.
 */
fun TextInfoBean.toTrackModel(): TextInfo =
    TextInfo(
        textColor,
        textSize,
        textAlpha,
        alignType,
        lineSpacingSize,
        textSpacingSize,
        fontPath,
        containShadow,
        shadowColor,
        shadowX,
        shadowY,
        shadowSize,
        containBorder,
        textBorderSize,
        textBorderColor,
        textOrientation,
        containLabel,
        labelColor,
        labelAlpha,
        labelBackgroundType,
        labelRect,
        defaultWidth,
        adjustSize,
        defaultTextBoundsWidth,
        defaultTextBoundsHeight,
        textLabelPadding,
    )

/**
 * The inverse of toTrackModel, which toSourceTrackEntity uses.
 */
fun TextInfo.toTrackEntity(): TextInfoBean =
    TextInfoBean(
        textColor,
        textSize,
        textAlpha,
        alignType,
        lineSpacingSize,
        textSpacingSize,
        fontPath,
        containShadow,
        shadowColor,
        shadowX,
        shadowY,
        shadowSize,
        containBorder,
        textBorderSize,
        textBorderColor,
        textOrientation,
        containLabel,
        labelColor,
        labelAlpha,
        labelBackgroundType,
        labelRect,
        defaultWidth,
        adjustSize,
        defaultTextBoundsWidth,
        defaultTextBoundsHeight,
        textLabelPadding,
    )
