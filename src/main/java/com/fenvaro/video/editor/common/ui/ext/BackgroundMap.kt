/*
 * Converts background presets into the editor's Background layer and back. toBackgroundModel
 * parses hex colour strings and resolves file paths against the config. toCoBackground rebuilds a
 * custom preset from a layer, keeping its id, type, colour and image path.
 */
package com.fenvaro.video.editor.common.ui.ext

import android.graphics.Color
import com.fenvaro.video.editor.data.bean.remote.CoBackground
import config.EditorConfig
import app.video.key.HistoryKey
import app.layer.Background
import java.io.File

/**
 * Each colour string that is null becomes white, and Color.parseColor throws on a malformed one;
 * coordinate becomes the intensity.
 */
fun CoBackground.toBackgroundModel(
    key: HistoryKey,
    config: EditorConfig,
    coordinate: Float
): Background = Background(
    key = key,
    backgroundId = id,
    bgType = backgroundType,
    color = colorStr?.let { Color.parseColor(it) } ?: Color.WHITE,
    intensity = coordinate,
    gradientColor0 = gradientColor0Str?.let { Color.parseColor(it) } ?: Color.WHITE,
    gradientColor1 = gradientColor1Str?.let { Color.parseColor(it) } ?: Color.WHITE,
    gradientColor2 = gradientColor2Str?.let { Color.parseColor(it) } ?: Color.WHITE,
    gradientColor3 = gradientColor3Str?.let { Color.parseColor(it) } ?: Color.WHITE,
    gradientColor4 = gradientColor4Str?.let { Color.parseColor(it) } ?: Color.WHITE,
    imgPath = resolveImgPath(config),
    pagPath = resolvePagPath(config),
    forVip = forVip,
    freeNow = freeNow,
    forSell = forSell,
    price = price
)

fun Background.toCoBackground(): CoBackground {
    // Only bgType 3 keeps a colour string, with the alpha byte masked off, so 0xFF336699 gives
    // "#336699".
    val colorStr = if (bgType == 3) {
        "#%06X".format(0xFFFFFF and color)
    } else {
        null
    }
    val filename = imgPath?.substringAfterLast(File.separatorChar)
    // An image path such as /x/wood.png gives "wood", which fills both name fields below ahead of
    // the colour string; with neither present, colorStr!! throws.
    val resId = filename?.substringBeforeLast(".")
    return CoBackground(
        backgroundId,
        resId ?: colorStr!!,
        resId ?: colorStr!!,
        3978330729L,
        "Custom",
        bgType,
        false,
        -1,
        -1,
        false,
        false,
        false,
        0f,
        false,
        "",
        null,
        null,
        null,
        null,
        colorStr,
        null,
        null,
        null,
        null,
        null,
        imgPath,
        null,
        null,
        null,
        0
    )
}
