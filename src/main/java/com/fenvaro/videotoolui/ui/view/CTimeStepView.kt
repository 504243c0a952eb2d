/*
 * A time stepper built in code: a back button, a one-line time label and a forward button, laid
 * out in a ConstraintLayout from styled attributes. A button click reaches onClick, which steps
 * currentTime by 100 and passes the result to postUpdateTime. That method queues its work on the
 * UI thread. The queued work clamps the value to minTime..maxTime, enables or disables the buttons
 * near each end, shows the formatted time, stores it and can notify listener. setRange only
 * changes the bounds, and the next postUpdateTime applies them.
 */
package com.fenvaro.videotoolui.ui.view

import ui.helpers.getThemeDrawable
import ui.helpers.tryClickDebounce

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.core.content.res.ResourcesCompat
import androidx.core.math.MathUtils
import androidx.core.view.ViewCompat

import com.fenvaro.audiotool.commonlib.utils.DurationFormatter
import com.fenvaro.videotoolui.DrawableRes
import com.fenvaro.videotoolui.FontRes
import com.fenvaro.videotoolui.Styleables

import display.DimenUtils

/**
 * Shows a time value with buttons that step it back and forth by 100 ms.
 */
class CTimeStepView : ConstraintLayout, View.OnClickListener {
    /**
     * Written only inside the block that postUpdateTime posts, so it always holds the last clamped
     * value that was shown.
     */
    private var currentTime = 0L
    private var maxTime = 50000L
    private var minTime = 0L
    private lateinit var leftBtn: View
    private lateinit var centerTime: TextView
    private lateinit var rightBtn: View

    /**
     * Called only when postUpdateTime gets notifyChange true, which button clicks always pass.
     */
    var listener: TimeChangeListener? = null

    interface TimeChangeListener {
        fun onTimeChanged(time: Long)
    }

    /** The tool screens' name for the listener. */
    interface OnTimeChangeListener : TimeChangeListener

    /** Shows [ms] (the tool screens' name for [postUpdateTime]). */
    fun setCurrentTime(ms: Long, notifyChange: Boolean) = postUpdateTime(ms, notifyChange)

    fun setListener(listener: OnTimeChangeListener?) {
        this.listener = listener
    }

    constructor(context: Context) : super(context) {
        initViews(context, null, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context, attrs, defStyleAttr, -1)
    }

    @SuppressLint("RestrictedApi")
    private fun initViews(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Each attribute falls back to a default when absent: no button margin, white text and a
        // text size of 20.
        val ta = context.obtainStyledAttributes(attrs, Styleables.CTimeStepView, defStyleAttr, defStyleRes)
        val btnMargin: Int = if (ta.hasValue(Styleables.CTimeStepView_btnMargin))
            ta.getDimensionPixelSize(Styleables.CTimeStepView_btnMargin, 0) else 0
        val textColor = if (ta.hasValue(Styleables.CTimeStepView_textColor))
            ta.getColor(Styleables.CTimeStepView_textColor, Color.WHITE) else Color.WHITE
        val textSize = if (ta.hasValue(Styleables.CTimeStepView_textSize))
            // The size is read as pixels because setTextSize below uses COMPLEX_UNIT_PX, so the
            // fallback is 20 raw pixels, not 20sp.
            ta.getDimension(Styleables.CTimeStepView_textSize, 20f) else 20f

        val padding = DimenUtils.dp2px(context, 8f)
        // Buttons are 32dp square with 8dp padding on every side, which leaves a 16dp area for the
        // icon.
        val imgSize = DimenUtils.dp2px(context, 32f)
        //left btn
        val resetImg = DrawableRes.stepBackward.let {
            AppCompatImageButton(context).apply {
                // The generated id is needed because the label's and right button's constraints
                // refer to resetImg.id.
                id = ViewCompat.generateViewId()
                setImageResource(it)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setPadding(padding, padding, padding, padding)
                background = getThemeDrawable(android.R.attr.selectableItemBackgroundBorderless)
                setOnClickListener(this@CTimeStepView)
            }
        }.apply { leftBtn = this }

        val currentTv = AppCompatTextView(context).apply {
            id = ViewCompat.generateViewId()
            gravity = Gravity.CENTER
            setTextColor(textColor)
            typeface = ResourcesCompat.getFont(context, FontRes.timeFont)
            // A fixed width of 4 ems with one line and end ellipsis keeps the buttons still when
            // the formatted text changes length.
            setEms(4)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            textDirection = View.TEXT_DIRECTION_LOCALE
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }.apply { centerTime = this }
        //right btn
        val repeatImg = DrawableRes.stepForward.let {
            AppCompatImageButton(context).apply {
                id = ViewCompat.generateViewId()
                setImageResource(it)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setPadding(padding, padding, padding, padding)
                background = getThemeDrawable(android.R.attr.selectableItemBackgroundBorderless)
                setOnClickListener(this@CTimeStepView)
            }
        }.apply { rightBtn = this }

        //set layout
        val leftParam = LayoutParams(imgSize, imgSize).apply {
            // 0 is the ConstraintLayout parent id, so this button is pinned to the parent's start
            // and centred vertically.
            topToTop = 0
            bottomToBottom = 0
            startToStart = 0
        }
        val currentParam = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topToTop = resetImg.id
            bottomToBottom = resetImg.id
            startToEnd = resetImg.id
            marginStart = btnMargin
        }
        // The button is constrained on both sides, between the label's end and the parent's end,
        // so it sits centred in that space after btnMargin.
        val rightParam = LayoutParams(imgSize, imgSize).apply {
            marginStart = btnMargin
            topToTop = resetImg.id
            endToEnd = 0
            bottomToBottom = resetImg.id
            startToEnd = currentTv.id
        }
        //release
        ta.recycle()
        addView(leftBtn, leftParam)
        addView(centerTime, currentParam)
        addView(rightBtn, rightParam)
    }

    fun postUpdateTime(ms: Long, notifyChange: Boolean) {
        post {
            // The bounds are read when the posted block runs, so a setRange call made before the
            // block runs still applies to it.
            val t = MathUtils.clamp(ms, minTime, maxTime)
            when {
                // With the range 0..50000, t=50 disables back and keeps forward enabled (50 <
                // 49900), and t=49950 falls to the next branch and disables forward. A span under
                // 200 ms can disable both buttons.
                t < minTime + 100L -> {
                    leftBtn.isEnabled = false
                    rightBtn.isEnabled = t < maxTime - 100L
                }
                t > maxTime - 100L -> {
                    leftBtn.isEnabled = t > minTime + 100L
                    rightBtn.isEnabled = false
                }
                else -> {
                    leftBtn.isEnabled = true
                    rightBtn.isEnabled = true
                }
            }
            centerTime.text = DurationFormatter.formatDuration(t, true)
            currentTime = t
            if (notifyChange) {
                listener?.onTimeChanged(t)
            }
        }
    }

    fun setRange(start: Long, end: Long) {
        // A range with a negative start or a start after its end is ignored and the old bounds
        // stay. start == end is allowed.
        if (start > end || start < 0) {
            return
        }
        maxTime = end
        minTime = start
    }

    override fun onClick(v: View?) {
        // When the 300 ms debounce reports true, the click is dropped.
        if (v.tryClickDebounce(300)) {
            return
        }
        when {
            v == leftBtn -> {
                // The value may go past a bound here, because postUpdateTime clamps it. For
                // example, 50 - 100 = -50 becomes 0.
                postUpdateTime(currentTime - 100, true)
            }
            v == rightBtn -> {
                postUpdateTime(currentTime + 100, true)
            }
        }
    }

    companion object
}
