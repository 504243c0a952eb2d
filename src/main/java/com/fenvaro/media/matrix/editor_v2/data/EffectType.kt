/*
 * Names the available visual effects as bare constants with no parameters, unlike AdjustType.
 */
package com.fenvaro.media.matrix.editor_v2.data

/**
 * Ordinals follow declaration order, so inserting or reordering entries shifts the ordinal of
 * every later one.
 */
enum class EffectType{
    EFFECT_SOUL,
    EFFECT_MIRROR,
    EFFECT_SPLIT_V_2,
    EFFECT_GLITCH,
    EFFECT_VERTIGO,
    EFFECT_SHINE_WHITE,
    EFFECT_BAD_TV,
    EFFECT_BLACK_WHITE_THREE_GRID,
    EFFECT_GRID_2,
    EFFECT_GRID_3,
    EFFECT_GRID_4,
    EFFECT_GRID_6,
    EFFECT_GRID_9,
    EFFECT_HORIZONTAL_LINE,
    EFFECT_NOISE_TV,
    EFFECT_RGB_SHAKE,
    EFFECT_GLITCH_LINE_BLOCK,
    EFFECT_GLITCH_LINE,
    EFFECT_SKETCH,
    EFFECT_SKETCH_GRID,
    EFFECT_STRIPE,
    EFFECT_OLD_PHOTO,
    EFFECT_ZOOM_SCALE,
    EFFECT_SCALE_DOWN,
}
