package com.fenvaro.media.matrix.editor_v2.data

/**
 * Background fill kinds; NONE means no background is needed.
 */
enum class BGType {
    NONE,              // 不需要
    CUSTOM_IMAGE,      // 自定义背景图片
    DEFAULT_GAUSS,     // 默认高斯模糊效果
    PURE_COLOR,        // 纯色背景
    GRADIENT,          // 渐变色背景
    PATTERN,           // 图案背景
    RAW,
    PAG
}
