/*
 * Holds two required gradient colors and up to three optional ones.
 */
package com.fenvaro.media.matrix.editor_v2.data

data class ColorGradient(
    val color1: Color,  // 第一个颜色，必需
    val color2: Color,  // 第二个颜色，必需
    val color3: Color? = null,  // 第三个颜色，可选
    val color4: Color? = null,  // 第四个颜色，可选
    val color5: Color? = null   // 第五个颜色，可选
)
