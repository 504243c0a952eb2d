/*
 * Lists the image adjustments, each carrying the lower bound, upper bound and default value of its
 * parameter; for every entry the default lies within min and max.
 */
package com.fenvaro.media.matrix.editor_v2.data

enum class AdjustType(val min : Float,val max : Float,val default : Float) {
    ADJUST_BRIGHTNESS(-0.3f,0.3f,0.0f),
    ADJUST_SHARPEN(0.0f,4.0f,0.0f),
    ADJUST_SATURATION(0.0f,2.0f,1.0f),
    ADJUST_CONTRAST(0.5f,1.5f,1.0f),
    ADJUST_HUE(-0.9999f,0.9999f,0.0f),
    ADJUST_RGB(0.0f,1.0f,0.0f),
    ADJUST_EXPOSURE(-1.0f,1.0f,0.0f),
    ADJUST_GAMMA(0.0f,3.0f,1.0f),
    ADJUST_HIGH_LIGHT(0.0f,2.0f,1.0f),
    ADJUST_SHADOW(0.0f,1.0f,0.0f),
    ADJUST_COLOR_TEMPERATURE(0.0f,1.0f,0.5f),
    ADJUST_BLACK_WHITE(-1.0f,1.0f,0.0f),
    ADJUST_VIVIDNESS(-1.0f,1.0f,0.0f),
    ADJUST_BLUR(0.0f,1.0f,0.0f),
    ADJUST_GRAIN(0.0f,1.0f,0.0f),
}
