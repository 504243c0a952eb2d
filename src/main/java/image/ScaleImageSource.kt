package image

import android.net.Uri

/** What a SubsamplingScaleImageView shows: an image behind a content or file uri. */
class ScaleImageSource private constructor(val uri: Uri) {
    companion object {
        @JvmStatic
        fun fromUri(uri: Uri) = ScaleImageSource(uri)
    }
}
