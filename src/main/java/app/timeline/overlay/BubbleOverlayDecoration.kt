/*
 * Draws each overlay as a pin whose point touches the top of the track and whose round head holds
 * either the overlay's bitmap or its ellipsized name. drawOverlay picks the colors and radius from
 * the current selection. It groups overlays by the integer left edge of their bounds in
 * labelsByPosition and raises each later overlay at that edge by a further stackGap, so the pins
 * fan upward; from the fourth overlay at one edge on, nothing is drawn. drawBubble builds the
 * shared clipPath, which drawOverlay then stores with clipRegion as the overlay's touch region.
 */
package app.timeline.overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.SparseArray
import androidx.recyclerview.widget.RecyclerView
import app.overlay.OverlayItem
import app.res.AppDimens
import app.timeline3.TimeLineManager
import app.util.ColorAlphaUtils

/**
 * Paints overlays as pin-shaped bubbles above the track, stacking up to three at the same left edge.
 */
class BubbleOverlayDecoration(
    context: Context,
    wrapper: TimeLineManager,
    leftRes: Drawable?,
    rightRes: Drawable?,
    leftPadding: Int,
    lineColor: Int,
    private val color: Int,
    touchEnable: Boolean,
) : OverlayDecoration(context, wrapper, leftRes, rightRes, leftPadding, lineColor, touchEnable) {

    private val bitmapBounds = RectF()
    private val dstOverMode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    private val selectedRadius = context.resources.getDimension(AppDimens.bubbleSelectedRadius)
    private val defaultRadius = context.resources.getDimension(AppDimens.bubbleRadius)
    /**
     * Vertical step between stacked heads: the overlay at index n of one edge is raised by
     * stackGap * (n + 1), so by 20, 40 or 60.
     */
    private val stackGap = 20

    /** Ids of the overlays drawn at each left edge, cleared on every draw pass. */
    private val labelsByPosition = SparseArray<MutableList<String>>()

    init {
        barPaint.textSize = context.resources.getDimension(AppDimens.bubbleTextSize)
        barPaint.isFilterBitmap = true
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // Cleared after the parent's drawing, so grouping starts empty on the next pass and
        // bubbles from an earlier frame never push new ones up.
        labelsByPosition.clear()
    }

    override fun drawOverlay(canvas: Canvas, overlay: OverlayItem) {
        val dim = Color.argb(128, 0, 0, 0)
        // Fill blended 40% toward half-transparent black and made opaque; it is kept only when
        // another overlay is selected, since both other branches replace it.
        var fillColor = ColorAlphaUtils.setAlpha(ColorAlphaUtils.blendColors(overlay.layer, dim, 0.4f), 255)
        // The content paint (text or bitmap) takes its color from overlay.width, dimmed the same
        // way only when a different overlay is selected.
        var contentColor = overlay.width
        val dimmedContentColor = ColorAlphaUtils.setAlpha(ColorAlphaUtils.blendColors(contentColor, dim, 0.4f), 255)
        val radius: Float
        when {
            selectedOverlay == null -> {
                fillColor = overlay.layer
                radius = defaultRadius
            }
            selectedOverlay == overlay -> {
                radius = selectedRadius
                fillColor = overlay.layer
            }
            else -> {
                contentColor = dimmedContentColor
                radius = defaultRadius
            }
        }
        val bounds = overlay.boundsRect
        // SparseArray get with a default: an empty new list when nothing has been drawn at this
        // left edge yet in this pass.
        val existingLabels = labelsByPosition[bounds.left.toInt(), ArrayList()]
        if (existingLabels.isEmpty()) {
            // The touch rectangle spans the head's width and runs from the tip up to the head's
            // top. Example: top 100, radius 10, trackHeight 30 gives y from 30 to 70.
            clipRegion.set(
                (bounds.left - radius).toInt(),
                (bounds.top - 2 * radius - stackGap - trackHeight).toInt(),
                (bounds.left + radius).toInt(),
                (bounds.top - trackHeight).toInt()
            )
            // DST_OVER paints each new shape behind the pixels already there, so within drawBubble
            // the outline drawn first stays on top and the fill drawn last goes underneath. It is
            // cleared right after so other drawing with barPaint is unaffected.
            barPaint.xfermode = dstOverMode
            drawBubble(canvas, overlay, radius, radius / 2f, stackGap, fillColor, contentColor)
            barPaint.xfermode = null
            overlay.touchRegion.setPath(clipPath, clipRegion)
            existingLabels.add(overlay.id)
            labelsByPosition.put(bounds.left.toInt(), existingLabels)
        } else {
            // An id already listed keeps its index, so drawing it again at the same edge reuses
            // its slot.
            if (!existingLabels.contains(overlay.id)) {
                existingLabels.add(overlay.id)
            }
            val labelIndex = existingLabels.indexOf(overlay.id)
            // Only indices 1 and 2 are drawn here; a fourth or later overlay at the edge gets no
            // bubble, and its touch region is left as it was.
            if (labelIndex < 3) {
                // When the selected overlay shares this edge, every stacked bubble there uses the
                // selected radius.
                val bubbleRadius: Float = if (selectedOverlay != null && bounds.left.toInt() == selectedOverlay!!.boundsRect.left.toInt()) {
                    selectedRadius
                } else {
                    radius
                }
                val arrowRadius = bubbleRadius / 2f
                val stackOffset = stackGap * (labelIndex + 1)
                clipRegion.set(
                    (bounds.left - bubbleRadius).toInt(),
                    (bounds.top - 2 * bubbleRadius - stackOffset - trackHeight).toInt(),
                    (bounds.left + bubbleRadius).toInt(),
                    (bounds.top - trackHeight).toInt()
                )
                barPaint.xfermode = dstOverMode
                drawBubble(canvas, overlay, bubbleRadius, arrowRadius, stackOffset, fillColor, contentColor)
                barPaint.xfermode = null
                overlay.touchRegion.setPath(clipPath, clipRegion)
            }
        }
    }

    /**
     * Traces the pin into clipPath, strokes it in the decoration color, draws the content and then
     * fills the path. The layering is only right under the DST_OVER mode that the caller sets.
     */
    private fun drawBubble(
        canvas: Canvas,
        overlay: OverlayItem,
        radius: Float,
        arrowRadius: Float,
        stackOffset: Int,
        fillColor: Int,
        contentColor: Int,
    ) {
        val bounds = overlay.boundsRect
        clipPath.reset()

        // Pin shape: tip at the track edge, round head of [radius] raised by [stackOffset].
        clipPath.moveTo(bounds.left, bounds.top - trackHeight)
        // Right flank, from the tip up to the head's horizontal midline at top - radius -
        // stackOffset - trackHeight.
        clipPath.cubicTo(
            bounds.left + arrowRadius - 5, bounds.top - 20 - trackHeight,
            bounds.left + radius, bounds.top - arrowRadius - 20 - trackHeight,
            bounds.left + radius, bounds.top - radius - stackOffset - trackHeight
        )
        // Over the apex at top - 2 * radius - stackOffset - trackHeight, then down to the left
        // midline.
        clipPath.cubicTo(
            bounds.left + radius, bounds.top - radius - arrowRadius - stackOffset - trackHeight,
            bounds.left + arrowRadius, bounds.top - 2 * radius - stackOffset - trackHeight,
            bounds.left, bounds.top - 2 * radius - stackOffset - trackHeight
        )
        clipPath.cubicTo(
            bounds.left - arrowRadius, bounds.top - 2 * radius - stackOffset - trackHeight,
            bounds.left - radius, bounds.top - radius - arrowRadius - stackOffset - trackHeight,
            bounds.left - radius, bounds.top - radius - stackOffset - trackHeight
        )
        // Left flank back to the tip, mirroring the first segment.
        clipPath.cubicTo(
            bounds.left - radius, bounds.top - arrowRadius - 20 - trackHeight,
            bounds.left - arrowRadius + 5, bounds.top - 20 - trackHeight,
            bounds.left, bounds.top - trackHeight
        )
        clipPath.close()
        barPaint.color = color
        barPaint.style = Paint.Style.STROKE
        canvas.drawPath(clipPath, barPaint)

        barPaint.style = Paint.Style.FILL
        barPaint.color = contentColor
        // Kind 1 shows its bitmap inside the head instead of text.
        if (overlay.kind == 1) {
            overlay.bitmap?.let { bitmap ->
                val delta = barPaint.strokeWidth
                // The bitmap fills the head's bounding square, shrunk on each side by the stroke
                // width plus 5.
                bitmapBounds.set(
                    bounds.left - radius + delta + 5,
                    bounds.top - 2 * radius - stackOffset + delta - trackHeight + 5,
                    bounds.left + radius - delta - 5,
                    bounds.top - stackOffset - delta - trackHeight - 5
                )
                canvas.drawBitmap(bitmap, null, bitmapBounds, barPaint)
            }
        } else {
            val text = TextUtils.ellipsize(overlay.name, barPaint, radius * 2, TextUtils.TruncateAt.END).toString()
            val fontMetrics = barPaint.fontMetrics
            overlay.typeface?.let { barPaint.typeface = it }
            // Half the full name width, capped at radius: a short name is centered on the left
            // edge, and a long one starts at the head's left side.
            var padding = barPaint.measureText(overlay.name) / 2f
            if (padding > radius) padding = radius
            // The baseline is the head center minus half of fontMetrics top + bottom, which
            // centers the glyphs vertically.
            canvas.drawText(
                text,
                bounds.left - padding,
                bounds.top - stackOffset - radius - (fontMetrics.top + fontMetrics.bottom) / 2f - trackHeight,
                barPaint
            )
            // Reset so an overlay-specific typeface does not carry into later drawing.
            barPaint.typeface = Typeface.DEFAULT
        }
        // Drawn last, so under DST_OVER the fill lands behind the outline and the content.
        barPaint.color = fillColor
        canvas.drawPath(clipPath, barPaint)
    }
}
