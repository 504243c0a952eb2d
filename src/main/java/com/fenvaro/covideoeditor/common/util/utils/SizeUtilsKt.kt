package com.fenvaro.covideoeditor.common.util.utils

import android.util.Size

/**
 * 返回宽与高都是widthAlignment与heightAlignment对齐的Size
 */
fun Size.alignSize(widthAlignment: Int, heightAlignment: Int): Size =
    Size(
        width - width % widthAlignment,
        height - height % heightAlignment
    )
