/*
 * Draws each title overlay as a rounded bar, textPadding tall, directly above the track, with the
 * ellipsized name inset from its left end. When overlay.labelText is non-empty, drawLabel adds a
 * left-to-right gradient patch with that text in small bold type. The patch is pinned to the bar's
 * right end when it fits, and otherwise spans the whole bar. The bar's path and rectangle become
 * the overlay's touch region. drawOverlay and drawLabel share barPaint, so drawOverlay resets the
 * text size and typeface around drawLabel's changes.
 */
package app.timeline.overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import app.overlay.OverlayItem
import app.res.AppDimens
import app.timeline3.TimeLineManager
import app.util.ColorAlphaUtils

/**
 * Paints title overlays as a rounded band above the track, with an optional gradient label at its right end.
 */
class TitleOverlayDecoration(
    context: Context,
    wrapper: TimeLineManager,
    leftRes: Drawable?,
    rightRes: Drawable?,
    leftPadding: Int,
    lineColor: Int,
    private val textColor: Int,
    gradientStart: Int,
    gradientEnd: Int,
) : OverlayDecoration(context, wrapper, leftRes, rightRes, leftPadding, lineColor) {

    private val textSize = context.resources.getDimension(AppDimens.titleTextSize)
    private val textPadding = context.resources.getDimension(AppDimens.titleBandHeight)
    private val cornerRadius = context.resources.getDimension(AppDimens.titleCornerRadius)
    /**
     * The bar uses the same radius on all four corners.
     */
    private val corners = FloatArray(8) { cornerRadius }
    private val smallTextSize = context.resources.getDimension(AppDimens.labelTextSize)
    private val textPaddingSmall = context.resources.getDimension(AppDimens.labelPadding)
    private val backgroundDrawable = GradientDrawable(
        GradientDrawable.Orientation.LEFT_RIGHT,
        intArrayOf(gradientStart, gradientEnd),
    )
    private val labelRect = Rect()

    init {
        // The radii run top-left, top-right, bottom-right, bottom-left as x/y pairs, so only the
        // gradient's right corners are rounded.
        backgroundDrawable.cornerRadii = floatArrayOf(0f, 0f, cornerRadius, cornerRadius, 0f, 0f, cornerRadius, cornerRadius)
        barPaint.textSize = textSize
    }

    override fun drawOverlay(canvas: Canvas, overlay: OverlayItem) {
        val dim = Color.argb(128, 0, 0, 0)
        // Unselected bars use the layer color blended 50% toward half-transparent black, made
        // opaque, with overlay.height as the text color. The selected overlay gets its plain layer
        // color and overlay.width instead.
        var fillColor = ColorAlphaUtils.setAlpha(ColorAlphaUtils.blendColors(overlay.layer, dim, 0.5f), 255)
        var labelColor = overlay.height
        if (selectedOverlay == overlay) {
            fillColor = overlay.layer
            labelColor = overlay.width
        }
        val bounds = overlay.boundsRect
        barPaint.color = fillColor
        // The touch rectangle matches the bar exactly.
        clipRegion.set(
            bounds.left.toInt(),
            (bounds.top - trackHeight - textPadding).toInt(),
            bounds.right.toInt(),
            (bounds.top - trackHeight).toInt()
        )
        clipPath.reset()
        clipPath.addRoundRect(
            bounds.left,
            bounds.top - trackHeight - textPadding,
            bounds.right,
            bounds.top - trackHeight,
            corners,
            Path.Direction.CW
        )
        clipPath.close()
        canvas.drawPath(clipPath, barPaint)
        overlay.touchRegion.setPath(clipPath, clipRegion)

        barPaint.typeface = Typeface.DEFAULT
        // Set again on every call because drawLabel leaves the small label size on barPaint.
        barPaint.textSize = textSize
        barPaint.color = labelColor
        // The ellipsis width leaves 20 on each side, matching the x inset of the text below.
        val text = TextUtils.ellipsize(overlay.name, barPaint, bounds.width() - 40, TextUtils.TruncateAt.END).toString()
        val fontMetrics = barPaint.fontMetrics
        overlay.typeface?.let { barPaint.typeface = it }
        // The baseline is the bar's center minus half of fontMetrics top + bottom, which centers
        // the name vertically.
        canvas.drawText(
            text,
            bounds.left + 20,
            bounds.top - trackHeight - (textPadding + fontMetrics.top + fontMetrics.bottom) / 2f,
            barPaint
        )
        val label = overlay.labelText
        drawLabel(label, bounds, canvas)
        // Undoes the bold typeface that drawLabel sets.
        barPaint.typeface = Typeface.DEFAULT
    }

    private fun drawLabel(label: String, bounds: RectF, canvas: Canvas) {
        if (TextUtils.isEmpty(label)) return
        barPaint.textSize = smallTextSize
        barPaint.typeface = Typeface.DEFAULT_BOLD
        labelRect.setEmpty()
        barPaint.getTextBounds(label, 0, label.length, labelRect)

        val startX: Float
        val textOffsetX: Float
        var maxWidth: Float
        val labelInset = textPaddingSmall * 2
        // Example: a bar 200 wide, label 60 wide and labelPadding 8 gives 200 > 76. The patch then
        // starts at right - 76, with the text at right - 68.
        if (bounds.width() > labelRect.width() + labelInset) {
            startX = bounds.right - labelRect.width() - labelInset
            textOffsetX = bounds.right - labelRect.width() - textPaddingSmall
            maxWidth = labelRect.width() + labelInset
        } else {
            startX = bounds.left
            maxWidth = bounds.width()
            textOffsetX = startX
        }
        // The gradient starts at the bar's top and is the label height plus twice labelPadding
        // tall.
        backgroundDrawable.setBounds(
            startX.toInt(),
            (bounds.top - trackHeight - textPadding).toInt(),
            bounds.right.toInt(),
            (bounds.top - trackHeight - textPadding + labelRect.height() + labelInset).toInt()
        )
        backgroundDrawable.draw(canvas)
        barPaint.color = textColor
        // The baseline is one labelPadding below the label's height, measured from the bar's top.
        canvas.drawText(
            TextUtils.ellipsize(label, barPaint, maxWidth, TextUtils.TruncateAt.END).toString(),
            textOffsetX,
            bounds.top - trackHeight - textPadding + labelRect.height() + textPaddingSmall,
            barPaint
        )
    }
}
