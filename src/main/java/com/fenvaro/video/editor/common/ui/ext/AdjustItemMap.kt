/*
 * Converts between the canvas's AdjustItem and the editor's AdjustType, one to one across twelve
 * adjustments, in both directions. toAdjustType maps an item to its type, and
 * getAdjustItemByOrdinal goes back from a type's ordinal. The two pairings must be kept in step
 * when either enum changes.
 */
package com.fenvaro.video.editor.common.ui.ext

import app.canvas.AdjustItem
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

/**
 * The when has no else branch, so any new AdjustItem entry fails to compile until it gets a branch
 * here.
 */
fun AdjustItem.toAdjustType(): AdjustType = when (this) {
    AdjustItem.ADJUST_ITEM_SHARPNESS -> AdjustType.ADJUST_SHARPEN
    AdjustItem.ADJUST_ITEM_CONTRAST -> AdjustType.ADJUST_CONTRAST
    AdjustItem.ADJUST_ITEM_VIVIDNESS -> AdjustType.ADJUST_VIVIDNESS
    AdjustItem.ADJUST_ITEM_LIGHTNESS -> AdjustType.ADJUST_BRIGHTNESS
    AdjustItem.ADJUST_ITEM_SATURATION -> AdjustType.ADJUST_SATURATION
    AdjustItem.ADJUST_ITEM_SHADOWS -> AdjustType.ADJUST_SHADOW
    AdjustItem.ADJUST_ITEM_EXPOSURE -> AdjustType.ADJUST_EXPOSURE
    AdjustItem.ADJUST_ITEM_HUE -> AdjustType.ADJUST_HUE
    AdjustItem.ADJUST_ITEM_TEMP -> AdjustType.ADJUST_COLOR_TEMPERATURE
    AdjustItem.ADJUST_ITEM_BW -> AdjustType.ADJUST_BLACK_WHITE
    AdjustItem.ADJUST_ITEM_BLURRY -> AdjustType.ADJUST_BLUR
    AdjustItem.ADJUST_ITEM_FILM_GRAIN -> AdjustType.ADJUST_GRAIN
}

/**
 * Only the ordinals of the twelve mapped AdjustType entries match; any other int, such as -1,
 * falls back to ADJUST_ITEM_LIGHTNESS.
 */
fun getAdjustItemByOrdinal(ordinal: Int): AdjustItem = when (ordinal) {
    AdjustType.ADJUST_SHARPEN.ordinal -> AdjustItem.ADJUST_ITEM_SHARPNESS
    AdjustType.ADJUST_CONTRAST.ordinal -> AdjustItem.ADJUST_ITEM_CONTRAST
    AdjustType.ADJUST_VIVIDNESS.ordinal -> AdjustItem.ADJUST_ITEM_VIVIDNESS
    AdjustType.ADJUST_BRIGHTNESS.ordinal -> AdjustItem.ADJUST_ITEM_LIGHTNESS
    AdjustType.ADJUST_SATURATION.ordinal -> AdjustItem.ADJUST_ITEM_SATURATION
    AdjustType.ADJUST_SHADOW.ordinal -> AdjustItem.ADJUST_ITEM_SHADOWS
    AdjustType.ADJUST_EXPOSURE.ordinal -> AdjustItem.ADJUST_ITEM_EXPOSURE
    AdjustType.ADJUST_HUE.ordinal -> AdjustItem.ADJUST_ITEM_HUE
    AdjustType.ADJUST_COLOR_TEMPERATURE.ordinal -> AdjustItem.ADJUST_ITEM_TEMP
    AdjustType.ADJUST_BLACK_WHITE.ordinal -> AdjustItem.ADJUST_ITEM_BW
    AdjustType.ADJUST_BLUR.ordinal -> AdjustItem.ADJUST_ITEM_BLURRY
    AdjustType.ADJUST_GRAIN.ordinal -> AdjustItem.ADJUST_ITEM_FILM_GRAIN
    else -> AdjustItem.ADJUST_ITEM_LIGHTNESS
}
