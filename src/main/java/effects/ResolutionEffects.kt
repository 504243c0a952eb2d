package effects

import androidx.media3.common.Effect
import androidx.media3.effect.Presentation

/** Video effects that set the output resolution of a transcode. */
object ResolutionEffects {
    /** Scales the frames to the given height, keeping the aspect ratio. */
    fun forHeight(height: Int): Effect = Presentation.createForHeight(height)
}
