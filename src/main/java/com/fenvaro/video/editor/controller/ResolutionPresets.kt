package com.fenvaro.video.editor.controller

import android.util.Size

/**
 * Export sizes offered by the export settings dialog (long side x short side, 16:9):
 * MP4 480p, 720p, 1080p, 2k and 4k; GIF 240p, 360p and 480p.
 */
object ResolutionPresets {
    @JvmField val currentDefaultResolution = Size(854, 480)
    @JvmField val currentSDHighResolution = Size(1280, 720)
    @JvmField val currentHDResolution = Size(1920, 1080)
    @JvmField val currentNetFlexResolution = Size(2560, 1440)
    @JvmField val currentUHDResolution = Size(3840, 2160)

    @JvmField val DEFAULT_RESOLUTION_GIF = Size(426, 240)
    @JvmField val SD_RESOLUTION_GIF = Size(640, 360)
    @JvmField val SD_HIGH_RESOLUTION_GIF = Size(852, 480)
}
