package layer

import android.util.Size
import app.layer.MediaClip2

/**
 * The scale at which a clip fills the canvas (written for the canvas panel; the first commit names
 * it but does not hold it). A clip's canvasRoi.scale 1 shows it fitted inside the canvas; the fill
 * scale enlarges the fitted frame until it covers the canvas: the larger of the two side ratios
 * over the smaller. 1 when the clip fits exactly or a size is unknown.
 */
object ScaleCalculator {

    fun calculateScale(canvasSize: Size?, clip: MediaClip2): Float {
        val w = clip.width.toFloat()
        val h = clip.height.toFloat()
        if (canvasSize == null || canvasSize.width <= 0 || canvasSize.height <= 0 || w <= 0f || h <= 0f) return 1f
        val sx = canvasSize.width / w
        val sy = canvasSize.height / h
        return maxOf(sx, sy) / minOf(sx, sy)
    }
}
