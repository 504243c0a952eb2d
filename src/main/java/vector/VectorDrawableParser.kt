/*
 * Turns a pull parser's events, read to the end of the document, into one drawable. The `<vector>`
 * start tag creates a PathsDrawable, and each later `<path>` tag adds up to two (Path, Paint)
 * pairs to it: a fill first, then a stroke, so the stroke draws on top. At draw time PathsDrawable
 * scales each stored path from viewport units to its bounds. It applies the drawable's alpha over
 * each paint's own alpha.
 */
package vector

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.graphics.PathParser
import org.xmlpull.v1.XmlPullParser
import java.util.IdentityHashMap

/**
 * Reads a vector drawable's plain XML (a sticker file, not a compiled resource: the framework's
 * inflater takes only compiled XML) into a Drawable (written for app.glide.thumb.StickerFetcher).
 * It keeps the `<vector>`'s size and viewport and each `<path>`'s fill, stroke and path data;
 * groups' transforms are not read.
 */
object VectorDrawableParser {
    /**
     * The android namespace URI, which attr tries before the prefixed-name fallback.
     */
    private const val NS = "http://schemas.android.com/apk/res/android"

    /**
     * Returns null when a `<path>` comes before any `<vector>` or when no `<vector>` appears; a
     * second `<vector>` replaces the drawable and its paths.
     */
    fun create(parser: XmlPullParser, antiAlias: Boolean): Drawable? {
        var drawable: PathsDrawable? = null
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "vector" -> {
                        val w = dimension(attr(parser, "width"))
                        val h = dimension(attr(parser, "height"))
                        // Without a viewport the size is used, so width "24dp" and no
                        // viewportWidth give a viewport of 24f and a scale of bounds/24.
                        val vw = attr(parser, "viewportWidth")?.toFloatOrNull() ?: w.toFloat()
                        val vh = attr(parser, "viewportHeight")?.toFloatOrNull() ?: h.toFloat()
                        drawable = PathsDrawable(w, h, vw, vh)
                    }
                    "path" -> {
                        val target = drawable ?: return null
                        val data = attr(parser, "pathData") ?: ""
                        val path = PathParser.createPathFromPathData(data) ?: Path()
                        // A colour that color() rejects gives null, so that style is skipped; with
                        // both colours the fill and stroke entries share the same Path object.
                        attr(parser, "fillColor")?.let { color(it) }?.let {
                            target.parts += Pair(path, Paint(if (antiAlias) Paint.ANTI_ALIAS_FLAG else 0).apply { this.color = it; style = Paint.Style.FILL })
                        }
                        attr(parser, "strokeColor")?.let { color(it) }?.let {
                            // Defaults to 1 viewport unit; draw scales it with the path.
                            val width = attr(parser, "strokeWidth")?.toFloatOrNull() ?: 1f
                            target.parts += Pair(path, Paint(if (antiAlias) Paint.ANTI_ALIAS_FLAG else 0).apply { this.color = it; style = Paint.Style.STROKE; strokeWidth = width })
                        }
                    }
                }
            }
            event = parser.next()
        }
        return drawable
    }

    /**
     * A parser without namespace processing reports the attribute under its literal "android:"
     * name, which the second lookup finds.
     */
    private fun attr(parser: XmlPullParser, name: String): String? =
        parser.getAttributeValue(NS, name) ?: parser.getAttributeValue(null, "android:$name")

    /** "24dp", "24px" or "24": the number (density 1). */
    private fun dimension(value: String?): Int =
        value?.replace(Regex("[a-z]+$"), "")?.toFloatOrNull()?.toInt() ?: 0

    /**
     * Color.parseColor throws IllegalArgumentException on text it cannot read; runCatching turns
     * that into null.
     */
    private fun color(value: String): Int? = runCatching { Color.parseColor(value) }.getOrNull()

    private class PathsDrawable(val w: Int, val h: Int, val viewportW: Float, val viewportH: Float) : Drawable() {
        val parts = mutableListOf<Pair<Path, Paint>>()
        // Keyed by identity, so each Paint's own alpha is recorded once, on its first draw, before
        // draw overwrites it.
        private val baseAlphas = IdentityHashMap<Paint, Int>()
        private var alpha = 255

        override fun draw(canvas: Canvas) {
            val matrix = Matrix()
            // With a zero viewport no scaling is done, and the paths are only moved to the bounds'
            // corner.
            if (viewportW > 0 && viewportH > 0) {
                // E.g. 48x48 bounds over a 24x24 viewport scale every path by 2.
                matrix.setScale(bounds.width() / viewportW, bounds.height() / viewportH)
            }
            matrix.postTranslate(bounds.left.toFloat(), bounds.top.toFloat())
            for ((path, paint) in parts) {
                // Draws a transformed copy so the stored path stays in viewport units for the next
                // draw.
                val p = Path(path).apply { transform(matrix) }
                // Paint alpha 200 with setAlpha(128) draws at 200*128/255 = 100; later draws start
                // again from 200, so the values never compound.
                val base = baseAlphas.getOrPut(paint) { paint.alpha }
                paint.alpha = base * alpha / 255
                canvas.drawPath(p, paint)
            }
        }

        override fun getIntrinsicWidth() = w
        override fun getIntrinsicHeight() = h
        override fun setAlpha(alpha: Int) { this.alpha = alpha }
        // Sets the filter on every paint in place, fill and stroke alike.
        override fun setColorFilter(colorFilter: ColorFilter?) { parts.forEach { it.second.colorFilter = colorFilter } }
        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
