/*
 * Draws a circular adjustment indicator: an optional icon centred in the view, a full ring around
 * it, and up to two arcs that start at the top of the ring. The main arc grows clockwise and the
 * second arc counter-clockwise, and each reaches a half circle at 100, so together they can fill
 * the ring. The constructor reads colours, stroke width and icon from XML attributes and sizes the
 * ring from the icon before it creates the paints. Each setter only stores its value and calls
 * invalidate, and onDraw rebuilds the geometry from the current size on every frame.
 */
package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fenvaro.video.editor.common.ui.ColorRes
import com.fenvaro.video.editor.common.ui.StyleableAttrs
import compat.ColorUtils
import utils.DisplayUtils

class AdjustProgressView : View {

    private var centerX = 0
    private var centerY = 0

    /**
     * Main arc value on a 0–100 scale. A negative value gives a negative sweep, so the arc runs
     * counter-clockwise from the top. Values above 0 use progressColor and values of 0 or below
     * use zeroProgressColor; the colour is chosen here, not in onDraw.
     */
    var progress = 0f
        set(value) {
            field = value
            if (value > 0) {
                mProPaint.color = progressColor

            } else {
                mProPaint.color = zeroProgressColor

            }
            invalidate()
        }

    fun setSecondProgress(progress: Float) {
        this.secondProgress = progress
        invalidate()
    }

    /**
     * Drawn in the opposite direction to progress; a value of 0 skips this arc entirely.
     */
    private var secondProgress = 0f

    /**
     * Recomputed from progress on every draw, so any other write to it does not last.
     */
    private var sweepAngle = -90f

    private var strokeWidth = 4f
    private var progressColor = Color.WHITE
    private var zeroProgressColor = Color.WHITE
    private var circleBgColor = Color.BLUE
    /**
     * Ring radius in pixels. 33 applies only while no icon is set; otherwise it becomes half the
     * icon's intrinsic width plus iconPadding.
     */
    private var radius = 33


    /**
     * Gap between the icon edge and the ring; the constructor replaces it with 7 dp.
     */
    private var iconPadding = 16
    private lateinit var mPaint: Paint
    private lateinit var mProPaint: Paint
    private lateinit var mSecondProPaint: Paint
    private lateinit var mBgPaint: Paint
    private lateinit var mCircleBgPaint: Paint

    private val arcRect = RectF()

    /**
     * A progress of 100 sweeps 180 degrees, so progress 50 gives 50 / 100 * 180 = 90 degrees, a
     * quarter of the ring.
     */
    private val maxAngle = 180

    private val maxProgress = 100

    private var icon: Drawable? = null


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    ) {
        // Set before the attributes are read because the icon-based radius below depends on it.
        iconPadding = DisplayUtils.dpToPx(context, 7)
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, StyleableAttrs.AdjustProgressView)
            // Without attrs the field default of 4 stays; with attrs but no value for this
            // attribute, 5 is used.
            strokeWidth = ta.getDimension(StyleableAttrs.AdjustProgressView_strokeWidth, 5f)
            circleBgColor = ta.getColor(
                StyleableAttrs.AdjustProgressView_ringColor,
                ColorUtils.getColor(context, ColorRes.color_adjust_circle_bg)
            )
            progressColor = ta.getColor(
                StyleableAttrs.AdjustProgressView_progressColor,
                ColorUtils.getColor(context, ColorRes.color_adjust_selected)
            )
            zeroProgressColor = ta.getColor(
                StyleableAttrs.AdjustProgressView_zeroColor,
                ColorUtils.getColor(context, ColorRes.color_adjust_second)
            )
            icon = ta.getDrawable(StyleableAttrs.AdjustProgressView_icon)
            if (icon != null) {
                // If 7 dp converts to 21 px, a 48 px wide icon gives radius = 24 + 21 = 45 px.
                radius = icon!!.intrinsicWidth / 2 + iconPadding
            }
            // The icon tint is read from the same ringColor attribute as the ring, but with a
            // different fallback colour; tintIcon can replace it later.
            icon?.setTint(
                ta.getColor(
                    StyleableAttrs.AdjustProgressView_ringColor,
                    ColorUtils.getColor(context, ColorRes.color_adjust_normal)
                )
            )
            ta.recycle()
        }
        // Runs last so the paints pick up the colours and stroke width read above.
        initPaints()

    }

    private fun initPaints() {
        mPaint = Paint().apply {
            this.isAntiAlias = true
            strokeWidth = 1f
        }
        mCircleBgPaint = Paint().apply {
            isAntiAlias = true
            color = circleBgColor
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
            strokeWidth = this@AdjustProgressView.strokeWidth
        }

        mProPaint = Paint().apply {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@AdjustProgressView.strokeWidth
            // Stays white until progress is first assigned, because only its setter applies the
            // configured colours.
            color = Color.WHITE
            style = Paint.Style.STROKE
        }

        mSecondProPaint = Paint().apply {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@AdjustProgressView.strokeWidth
            color = ColorUtils.getColor(context, ColorRes.color_adjust_second)
            style = Paint.Style.STROKE
        }

        mBgPaint = Paint().apply {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@AdjustProgressView.strokeWidth
            style = Paint.Style.FILL
            color = ColorUtils.getColor(context, ColorRes.color_adjust_bg)
        }
    }

    fun tintIcon(color: Int) {
        icon?.setTint(color)
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The centre comes from the current size on each draw, so a size change needs no extra
        // handling.
        centerX = width / 2
        centerY = height / 2


        icon?.let {
            val halfHeight = it.intrinsicHeight / 2
            val halfWidth = it.intrinsicWidth / 2
            // The bounds use the intrinsic size, so the icon keeps its natural size whatever the
            // view size.
            it.setBounds(
                centerX - halfWidth,
                centerY - halfHeight,
                centerX + halfWidth,
                centerY + halfHeight
            )
            it.draw(canvas)
        }


        // Drawn after the icon. The radius includes iconPadding, so the ring sits outside the
        // icon.
        canvas.drawCircle(
            centerX.toFloat(),
            centerY.toFloat(),
            radius.toFloat(),
            mCircleBgPaint
        )

        arcRect.apply {
            left = (centerX - radius).toFloat()
            top = (centerY - radius).toFloat()
            right = (centerX + radius).toFloat()
            bottom = (centerY + radius).toFloat()
        }

        sweepAngle = progress / maxProgress * maxAngle

        canvas.drawArc(arcRect, -90f, sweepAngle, false, mProPaint)

        // The second progress is drawn counter-clockwise from the top.
        if (secondProgress != 0f) {
            val sweepAngle = secondProgress / maxProgress * maxAngle
            canvas.drawArc(arcRect, -90f, -sweepAngle, false, mSecondProPaint)
        }

    }

    fun setDrawableId(drawableId: Int) {
        // If the lookup throws an Error, it is printed and the previous icon is kept.
        try {
            icon = ContextCompat.getDrawable(context, drawableId)
        } catch (e: Error) {
            e.printStackTrace()
        }
        // A null result clears the icon, but it leaves the radius unchanged and requests no
        // redraw.
        icon?.apply {
            radius = intrinsicWidth / 2 + iconPadding
            invalidate()
        }
    }

}
