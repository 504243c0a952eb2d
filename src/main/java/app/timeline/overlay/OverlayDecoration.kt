/*
 * Draws timeline overlays as translucent bars over the thumb strip of a TimeLineThumbView, lets a
 * subclass paint each overlay's own content, and tracks which overlay is selected. The order of
 * the overlays list is both the paint order, where later entries are drawn on top, and the
 * hit-test order, so the selection methods move the chosen item to the end. When stackOverlaps is
 * set, rowByOverlay gives each overlay a row, and a second pass in onDraw draws one horizontal
 * connector per overlay at that row's height. onDraw writes each overlay's boundsRect, and the
 * selected overlay's paddingRect and textRect, which drawConnector and selectAt read afterwards.
 */
package app.timeline.overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import app.overlay.OverlayItem
import app.res.AppDimens
import app.timeline.computeStartOffset
import app.timeline3.TimeLineManager
import utils.ListUtils
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineThumbView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Subclasses supply drawOverlay. horizontalPadding shifts every bar right and is also passed to
 * computeStartOffset. A defaultStrokeColor of 0 makes the selected outline use the overlay's layer
 * colour.
 */
abstract class OverlayDecoration(
    context: Context,
    private val wrapper: TimeLineManager, // provides thumbHeight and durationPx
    private val leftIcon: Drawable?,
    private val rightIcon: Drawable?,
    var horizontalPadding: Int,
    private val defaultStrokeColor: Int,
    private val stackOverlaps: Boolean = false
) : RecyclerView.ItemDecoration() {

    // Selected overlay state
    var selectedOverlay: OverlayItem? = null
        private set

    fun currentOverlay(): OverlayItem? = selectedOverlay

    fun clearSelection() {
        selectedOverlay = null
    }

    /**
     * The lookup is by uuid, so selectedOverlay becomes the list's own instance rather than the
     * argument. If no uuid matches, the current selection is left unchanged.
     */
    fun selectOverlay(overlay: OverlayItem?) {
        if (overlay == null) {
            selectedOverlay = null
            return
        }
        var index = 0
        for (item in overlays) {
            if (TextUtils.equals(item.uuid, overlay.uuid)) {
                selectedOverlay = item
                // Moving the match to the end makes it the first candidate for selectAt, which
                // scans from the last index. In onDraw it is the last one drawn.
                ListUtils.move(overlays, index, overlays.size - 1)
                break
            }
            index++
        }
    }

    /**
     * An empty id clears the selection, and an unknown id leaves it unchanged.
     */
    fun selectOverlayById(timeLineOverlayId: String) {
        if (TextUtils.isEmpty(timeLineOverlayId)) {
            selectedOverlay = null
            return
        }
        var index = 0
        for (item in overlays) {
            if (TextUtils.equals(item.uuid, timeLineOverlayId)) {
                selectedOverlay = item
                ListUtils.move(overlays, index, overlays.size - 1)
                break
            }
            index++
        }
    }

    val clipRegion = Region()
    val clipPath = Path()
    /**
     * The decoration keeps and reorders the given list itself. With stacking on, every row is
     * recomputed in list order, so each overlay is stacked only against those before it.
     */
    var overlays: MutableList<OverlayItem> = ArrayList()
        set(value) {
            field = value
            if (stackOverlaps) {
                // The map is cleared first because assignRow compares against every entry already
                // in it, and stale rows would skew the new ones.
                rowByOverlay.clear()
                for (item in field) {
                    assignRow(item, MAX_ROWS)
                }
            }
        }

    val overlayCount: Int get() = overlays.size

    private val strokeWidth: Float =
        context.resources.getDimension(AppDimens.overlayStrokeWidth)
    private val handleWidth: Float =
        context.resources.getDimension(AppDimens.overlayHandleWidth)
    val trackHeight: Float =
        context.resources.getDimension(AppDimens.overlayTrackHeight)

    /**
     * One paint serves bars, outlines, handles and connectors. onDraw changes its style and colour
     * between steps, so each drawing step sets them before use.
     */
    val barPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.argb(0x21, 0xff, 0xff, 0xff)
        strokeWidth = this@OverlayDecoration.strokeWidth
    }

    private val rowByOverlay = LinkedHashMap<OverlayItem, Int>()
    /**
     * This is the number of rows that fit in the strip at a pitch of 1.5 stroke widths. For
     * example, a 60px strip with a 4px stroke gives 60 / 6 = 10 rows.
     */
    private val MAX_ROWS: Int =
        (wrapper.thumbHeight / (strokeWidth * 1.5f)).toInt()

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        if (overlays.isEmpty()) return

        val startOffset = (parent as TimeLineThumbView).computeStartOffset(horizontalPadding)
        // Float.MIN_VALUE is treated as meaning no offset is available, and nothing is drawn.
        if (startOffset == Float.MIN_VALUE) return

        val save = canvas.save()
        canvas.translate(-startOffset, 0f)

        val top = (canvas.height - wrapper.thumbHeight) // Thumb strip sits at the bottom of the canvas
        val stroke = barPaint.strokeWidth

        for (i in overlays.indices) {
            val overlay = overlays[i]
            // Overlays with a negative time, or with an empty or reversed range, are skipped and
            // keep their previous rects.
            if (overlay.startTime < 0 || overlay.endTime < 0 ||
                overlay.endTime <= overlay.startTime
            ) continue

            // Times are divided by durationPx to get pixels. For example, startTime 3000 with
            // durationPx 10 and padding 20 gives left = 320.
            val left = (overlay.startTime / wrapper.durationPx) + horizontalPadding
            val right = (overlay.endTime / wrapper.durationPx) + horizontalPadding

            val bounds = overlay.boundsRect
            // The bar rises two stroke widths above the strip, and its bottom equals canvas.height
            // because top is canvas.height - thumbHeight.
            bounds.set(left, top - 2 * barPaint.strokeWidth, right, (wrapper.thumbHeight + top))

            if (selectedOverlay == overlay) {
                // Fill
                barPaint.style = Paint.Style.FILL
                barPaint.color = ColorUtils.setAlphaComponent(overlay.layer, 0xB2)
                canvas.drawRect(bounds, barPaint)

                // Stroke outline
                barPaint.style = Paint.Style.STROKE
                val outlineColor = if (defaultStrokeColor == 0) overlay.layer else defaultStrokeColor
                barPaint.color = outlineColor
                // Insetting top and bottom by half a stroke keeps the centred stroke from being
                // cut off at the canvas bottom.
                canvas.drawRect(
                    bounds.left,
                    bounds.top + stroke / 2f,
                    bounds.right,
                    bounds.bottom - stroke / 2f,
                    barPaint
                )

                // Handles
                barPaint.style = Paint.Style.FILL
                barPaint.color = overlay.layer
                // paddingRect and textRect are used as outputs here. They receive the left and
                // right handle areas, which drawConnector and selectAt read later.
                drawLeftHandle(canvas, bounds, overlay.paddingRect, left)
                drawRightHandle(canvas, bounds, overlay.textRect, right)
            }

            // drawOverlay runs after the highlight, so subclass content for the selected overlay
            // is painted above its fill and handles.
            drawOverlay(canvas, overlay)
        }

        // Connectors are drawn in a separate pass after all bars, so every connector is painted
        // above every bar.
        if (stackOverlaps) {
            for (overlay in overlays) {
                if (overlay.startTime < 0 || overlay.endTime < 0 ||
                    overlay.endTime <= overlay.startTime
                ) continue

                barPaint.style = Paint.Style.FILL
                barPaint.color = overlay.layer

                // Row 0 sits 1.5 strokes above the bar bottom, and each further row is another 1.5
                // strokes higher. For example, stroke 4 and row 2 give bottom - 6 - 12. An overlay
                // with no row entry uses row 0.
                var guideY = overlay.boundsRect.bottom - 1.5f * barPaint.strokeWidth
                rowByOverlay[overlay]?.let { row ->
                    guideY -= row * (1.5f * barPaint.strokeWidth)
                }
                drawConnector(canvas, selectedOverlay, overlay.boundsRect, guideY)
            }
        }

        canvas.restoreToCount(save)
        clipRegion.setEmpty()
    }

    abstract fun drawOverlay(c: Canvas, overlay: OverlayItem)

    /**
     * A position below 0 appends. A non-negative position must lie within 0..size, or the list
     * throws. The new overlay becomes selected but, unlike in selectOverlay, it is not moved to
     * the end.
     */
    fun addOverlay(overlay: OverlayItem, position: Int) {
        if (position > -1) {
            overlays.add(position, overlay)
        } else {
            overlays.add(overlay)
        }
        selectedOverlay = overlay
        if (stackOverlaps) assignRow(overlay, MAX_ROWS)
    }

    /**
     * Only the first overlay with a matching uuid is removed. The rows of the remaining overlays
     * are not recomputed; reassignRows does that.
     */
    fun removeOverlay(timeLineOverlayId: String): Boolean {
        val iterator = overlays.iterator()
        while (iterator.hasNext()) {
            val overlay = iterator.next()
            if (TextUtils.equals(overlay.uuid, timeLineOverlayId)) {
                iterator.remove()
                if (stackOverlaps) rowByOverlay.remove(overlay)
                if (selectedOverlay != null && overlay == selectedOverlay) clearSelection()
                return true
            }
        }
        return false
    }

    /**
     * Assigns a stacking row to [target] based on the overlays placed before it.
     * Rows zig-zag between 0 and [maxRowsParam] - 1 across overlapping overlays.
     */
    fun assignRow(target: OverlayItem, maxRowsParam: Int) {
        var row = 0
        var sameRangeSeen = false
        var goingUp = true

        // Entries are visited in insertion order. If target is already in the map, the scan stops
        // there, so it is compared only with overlays added before it.
        for (entry in rowByOverlay.entries) {
            val row2 = entry.value
            val option = entry.key

            if (option == target) break

            // The direction flips at the row limits, so overlaps climb away from row 0 and descend
            // away from the top row.
            if (row2 <= 0 && !goingUp) goingUp = true
            else if (row2 >= maxRowsParam - 1 && goingUp) goingUp = false

            // An identical range goes one row above the highest identical one seen, capped at the
            // top row. After that, partial overlaps are ignored.
            if (option.startTime == target.startTime && option.endTime == target.endTime) {
                if (row2 < maxRowsParam - 1) {
                    if (row < row2 + 1) row = row2 + 1
                } else {
                    row = maxRowsParam - 1
                }
                sameRangeSeen = true
            } else if (!sameRangeSeen) {
                // Only a strictly positive overlap counts, and the last overlapping entry decides
                // the row. With maxRowsParam 3: A[0,10] gets 0, B[5,15] gets 1 and C[8,12] gets 2.
                // D[9,11] then meets C at the top row, turns down and gets 1.
                val overlayIntersect = minOf(option.endTime, target.endTime) -
                        maxOf(option.startTime, target.startTime)
                if (overlayIntersect > 0) {
                    row = if (goingUp) row2 + 1 else row2 - 1
                }
            }
        }
        rowByOverlay[target] = row
    }

    fun reassignRows() {
        if (!stackOverlaps) return
        // Writing to an existing key keeps its place in the LinkedHashMap, so the iteration
        // continues undisturbed. Each overlay is recomputed against the already updated rows of
        // earlier ones.
        for (overlay in rowByOverlay.keys) {
            assignRow(overlay, MAX_ROWS)
        }
    }

    fun drawCircleHandle(canvas: Canvas, parentRect: RectF, rect: RectF, xPos: Float) {
        val halfWidth = handleWidth / 2
        rect.set(xPos - halfWidth, parentRect.top, xPos + halfWidth, parentRect.bottom)
        // The radius is the full rect width, so the circle's diameter is twice handleWidth.
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width(), barPaint)
    }

    fun drawLeftHandle(canvas: Canvas, parentRect: RectF, rect: RectF, xPos: Float) {
        // With an icon, a bar between 3/4 and 1/4 of the icon width left of xPos is filled first.
        // Integer division truncates, so a width of 30 gives offsets 21 and 7. Without an icon, a
        // circle handle is drawn instead.
        leftIcon?.let { icon ->
            canvas.drawRect(
                xPos - icon.intrinsicWidth / 4 * 3,
                parentRect.top,
                xPos - icon.intrinsicWidth / 4,
                parentRect.bottom,
                barPaint
            )
            // The icon and rect cover the icon-wide area ending at xPos, just outside the
            // overlay's start.
            rect.set(xPos - icon.intrinsicWidth, parentRect.top, xPos, parentRect.bottom)
            icon.setBounds(
                rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt()
            )
            icon.draw(canvas)
        } ?: drawCircleHandle(canvas, parentRect, rect, xPos)
    }

    fun drawRightHandle(canvas: Canvas, parentRect: RectF, rect: RectF, xPos: Float) {
        // This mirrors drawLeftHandle: the bar and icon lie right of xPos, just outside the
        // overlay's end.
        rightIcon?.let { icon ->
            canvas.drawRect(
                xPos + icon.intrinsicWidth / 4,
                parentRect.top,
                xPos + icon.intrinsicWidth / 4 * 3,
                parentRect.bottom,
                barPaint
            )
            rect.set(xPos, parentRect.top, xPos + icon.intrinsicWidth, parentRect.bottom)
            icon.setBounds(
                rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt()
            )
            icon.draw(canvas)
        } ?: drawCircleHandle(canvas, parentRect, rect, xPos)
    }

    /**
     * A line is drawn across preparedRect at yPosition, leaving out the span from the selected
     * overlay's paddingRect.left to its textRect.right, which covers its bar and handles. The
     * branches handle a line wholly outside that span, spanning it, entering it from the left, or
     * leaving it to the right. A line wholly inside the span draws nothing.
     */
    fun drawConnector(
        canvas: Canvas,
        selectedOverlay: OverlayItem?,
        preparedRect: RectF,
        yPosition: Float
    ) {
        val overlayRect = preparedRect
        if (selectedOverlay != null) {
            if (overlayRect.left > selectedOverlay.textRect.right ||
                overlayRect.right < selectedOverlay.paddingRect.left
            ) {
                canvas.drawLine(overlayRect.left, yPosition, overlayRect.right, yPosition, barPaint)
            } else if (overlayRect.left < selectedOverlay.paddingRect.left &&
                overlayRect.right > selectedOverlay.textRect.right
            ) {
                canvas.drawLine(
                    overlayRect.left, yPosition,
                    selectedOverlay.paddingRect.left.toFloat(), yPosition, barPaint
                )
                canvas.drawLine(
                    selectedOverlay.textRect.right.toFloat(), yPosition,
                    overlayRect.right, yPosition, barPaint
                )
            } else if (overlayRect.left < selectedOverlay.paddingRect.left &&
                overlayRect.right <= selectedOverlay.textRect.right
            ) {
                canvas.drawLine(
                    overlayRect.left, yPosition,
                    selectedOverlay.paddingRect.left.toFloat(), yPosition, barPaint
                )
            } else if (overlayRect.left >= selectedOverlay.paddingRect.left &&
                overlayRect.right > selectedOverlay.textRect.right
            ) {
                canvas.drawLine(
                    selectedOverlay.textRect.right.toFloat(), yPosition,
                    overlayRect.right, yPosition, barPaint
                )
            }
        } else {
            canvas.drawLine(overlayRect.left, yPosition, overlayRect.right, yPosition, barPaint)
        }
    }

    /**
     * Determine whether a touch hit one or more overlays and update [selectedOverlay].
     */
    fun selectAt(x: Int, y: Int, selectTopMostOverlay: Boolean) {
        // previous receives the selected overlay's touch bounds once that overlay is hit. While it
        // stays empty, overlays below are tested against the touch point itself.
        var hitTouched = false
        var selectedIndex = -1
        val previous = Rect()

        if (overlays.isNotEmpty()) {
            // The scan runs from the last index down, so the overlay drawn on top is tested first.
            var i = overlays.size - 1
            while (-1 < i) {
                val item = overlays[i]
                val next = item.touchRegion
                // On a touch on the selected overlay, the selection is kept when
                // selectTopMostOverlay is off. When it is on, the scan goes on to look for an
                // overlay beneath.
                if (this.selectedOverlay != null && this.selectedOverlay == item && next.contains(x, y)) {
                    next.getBounds(previous)
                    if (!selectTopMostOverlay) {
                        hitTouched = true
                        break
                    } else {
                        selectedIndex = i
                        hitTouched = true
                    }
                } else if (!previous.isEmpty) { // the selected overlay was hit further up
                    val possibleOverlay = Rect()
                    next.getBounds(possibleOverlay)
                    // The touch point is not checked here. A lower overlay qualifies when its
                    // horizontal overlap with the selected bounds is at least 2/3 of its own
                    // width. For example, selected 100..200 and candidate 120..210 (width 90)
                    // overlap by 80, which exceeds 60.
                    val touchDiff =
                        abs(min(previous.right, possibleOverlay.right) - max(previous.left, possibleOverlay.left))
                    if (touchDiff >= (possibleOverlay.width() * 2f / 3f)) {
                        // next.bounds returns a new Rect, so intersect only changes that copy.
                        if (next.bounds.intersect(previous)) {
                            // Moving the old selection to the front shifts indices, so indexOf
                            // finds the candidate's new place before it is moved to the end and
                            // selected.
                            ListUtils.move(overlays, selectedIndex, 0)
                            if (overlays.indexOf(item) != overlays.size - 1) {
                                overlays.remove(item)
                                overlays.add(overlays.size, item)
                            }
                            this.selectedOverlay = item
                            break
                        }
                    }
                } else {
                    // With no selected overlay hit, the first region containing the touch wins.
                    // When selectTopMostOverlay is on, that overlay is also moved to the end so it
                    // draws on top.
                    if (next.contains(x, y)) {
                        if (i != overlays.size - 1 && selectTopMostOverlay) {
                            ListUtils.move(overlays, i, overlays.size - 1)
                        }
                        hitTouched = true
                        this.selectedOverlay = item
                        break
                    }
                }
                i--
            }
        }

        // A touch that misses every region still keeps the selection if it lands on the selected
        // bar or its handle rects as last drawn.
        if (!hitTouched) {
            val cur = selectedOverlay
            if (cur != null) {
                val fx = x.toFloat()
                val fy = y.toFloat()
                hitTouched = cur.boundsRect.contains(fx, fy) ||
                        cur.paddingRect.contains(fx, fy) ||
                        cur.textRect.contains(fx, fy)
            }
        }

        if (!hitTouched) {
            selectedOverlay = null
        }
    }
}
