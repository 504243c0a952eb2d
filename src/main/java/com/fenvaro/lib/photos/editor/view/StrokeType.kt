package com.fenvaro.lib.photos.editor.view

/**
 * The cutout composer's outline presets by their place in the stroke row (constants.EditorConstants
 * strokeStyles): DEFAULT is the row's first, no outline.
 */
enum class StrokeType(val position: Int) {
    DEFAULT(0),
    LINE(1),
    DASH(2),
    UNDERLAY(3),
    INNER(4),
    EDGE(5),
    GLOW(6),
    SHADOW(7),
}
