/*
 * Collects output settings for a composite, with defaults for GOP, frame rate, bitrates and
 * audio/video flags.
 */
package com.fenvaro.media.matrix.editor_v2.data

import android.util.Size

/**
 * The default video bitrate scales with pixel count: 1280×720 gives 1280*720*4 = 3,686,400.
 */
data class CompositeParams(
    val compositePath: String, //合成配置路径或者输出路径
    val compositeSize: Size, //输出尺寸
    val compositeGop: Int = 30, //输出GOP
    val compositeFrameRate: Int = 30, //输出帧率
    val compositeAb: Int = 44100, //输出音频码率
    val compositeVb: Int =
        compositeSize.width * compositeSize.height * 4, //输出视频码率
    val hasAudio: Boolean = true, //合成是否需要音频
    val hasVideo: Boolean = true, //合成是否需要视频
)
