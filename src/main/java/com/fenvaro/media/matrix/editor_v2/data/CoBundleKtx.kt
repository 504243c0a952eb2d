/*
 * Writes fixed keys into a CoBundle's float map: intensity alone, or red, green and blue together.
 */
package com.fenvaro.media.matrix.editor_v2.data

fun CoBundle.putIntensity(intensity: Float) {
    putFloat("intensity", intensity)
}

fun CoBundle.putRGB(r: Float, g: Float, b: Float) {
    putFloat("red", r)
    putFloat("green", g)
    putFloat("blue", b)
}
