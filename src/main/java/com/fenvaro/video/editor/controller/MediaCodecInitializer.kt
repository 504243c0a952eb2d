/*
 * Probes the device's codecs once at startup for the first AVC encoder whose name starts with
 * "OMX.". It publishes that encoder's width and height alignment through two shared fields that
 * default to 2. The probe runs in a background IO coroutine and init returns right away. Code that
 * reads the fields before the probe finishes sees the defaults. So do devices where no such
 * encoder or capability is found.
 */
package com.fenvaro.video.editor.controller

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import startup.Initializable

class MediaCodecInitializer : Initializable {

    /**
     * The setters are private, so only the probe in init can change these values.
     */
    companion object {
        var widthAlignment = 2
            private set
        var heightAlignment = 2
            private set
    }

    override fun init(applicationContext: Context) {
        super.init(applicationContext)

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
                var capabilities: MediaCodecInfo.VideoCapabilities? = null
                var codecInfo: MediaCodecInfo? = null
                for (info in codecList) {
                    // Decoders and non-OMX codecs are skipped. The loop stops at the first match,
                    // so the codec list's order decides which encoder is used.
                    if (!info.isEncoder || !info.name.startsWith("OMX.")) continue
                    if (info.supportedTypes.contains(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        codecInfo = info
                        break
                    }
                }
                if (codecInfo != null) {
                    capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC)?.videoCapabilities
                }
                // For example, an encoder reporting a widthAlignment of 16 sets widthAlignment to
                // 16. A null capability keeps the current value.
                widthAlignment = capabilities?.widthAlignment ?: widthAlignment
                heightAlignment = capabilities?.heightAlignment ?: heightAlignment
            } catch (t: RuntimeException) {
                Log.e("MediaCodecInitializer", "Get Android Codec info error: $t")
            }
        }
    }

    override fun getName(): String {
        return "MediaCodecInitializer"
    }
}
