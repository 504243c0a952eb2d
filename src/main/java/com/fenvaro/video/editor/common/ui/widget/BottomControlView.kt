/*
 * Builds a bottom bar in code with a cancel icon at the start and a done icon at the end. The
 * middle holds either a bold one-line title or an icon button, chosen by the useCenterButton style
 * attribute. Style values are read once during construction, then the children and their
 * constraint parameters are created. The view handles every child click itself and forwards it to
 * the optional ButtonListener. The public setters only change children that setupViews has already
 * built.
 */
package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import ui.helpers.getThemeDrawable
import com.fenvaro.video.editor.common.ui.EditorDrawables
import com.fenvaro.video.editor.common.ui.StyleableAttrs

class BottomControlView : ConstraintLayout, View.OnClickListener {
    /**
     * onCenter has an empty default body, so a listener for a bar without a center button only
     * needs onDone and onCancel.
     */
    interface ButtonListener {
        fun onDone()
        fun onCenter() {}
        fun onCancel()
    }

    /**
     * Clicks are dropped while this is null, because every callback is invoked with a null-check
     * call.
     */
    var listener: ButtonListener? = null
    private lateinit var leftBtn: View
    private lateinit var centerBtn: View
    private lateinit var centerName: TextView
    private lateinit var rightBtn: View
    /**
     * Set only inside setupViews, before children are added, and it decides which center view
     * joins the layout. Both center views are always created, so the setters never reach an
     * uninitialized lateinit field.
     */
    private var useCenterButton = false

    /**
     * Each constructor runs setupViews, and the lateinit children exist only after it returns.
     */
    constructor(context: Context) : super(context) {
        setupViews(context, null, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupViews(context, attrs, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupViews(context, attrs, defStyleAttr, -1)
    }

    private fun setupViews(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) {
        val typedArray = context.obtainStyledAttributes(
            attrs, StyleableAttrs.BottomControlView, defStyleAttr, defStyleRes
        )
        // An absent attribute falls back to a fixed default: empty title, zero margin, white text
        // and a 20f size.
        val text: String = if (typedArray.hasValue(
                StyleableAttrs.centerText
            )
        ) typedArray.getString(StyleableAttrs.centerText)!! else ""
        val buttonMargin = if (typedArray.hasValue(
                StyleableAttrs.buttonMargin
            )
        ) typedArray.getDimensionPixelSize(StyleableAttrs.buttonMargin, 0) else 0
        val textColor = if (typedArray.hasValue(
                StyleableAttrs.centerTextColor
            )
        ) typedArray.getColor(StyleableAttrs.centerTextColor, Color.WHITE) else Color.WHITE
        // getDimension already returns pixels, so the size is applied later with COMPLEX_UNIT_PX
        // and is not scaled a second time. The 20f fallback is therefore 20 raw pixels.
        val textSize = if (typedArray.hasValue(
                StyleableAttrs.centerTextSize
            )
        ) typedArray.getDimension(StyleableAttrs.centerTextSize, 20f) else 20f
        if (typedArray.hasValue(StyleableAttrs.useCenterButton)) {
            useCenterButton = typedArray.getBoolean(
                StyleableAttrs.useCenterButton, useCenterButton
            )
        }
        // -1 means no icon was given, and the center button then shows the editor's default center
        // icon.
        val centerIcon = if (typedArray.hasValue(
                StyleableAttrs.centerIcon
            )
        ) typedArray.getResourceId(StyleableAttrs.centerIcon, -1) else -1
        leftBtn = AppCompatImageButton(context).apply {
            // Generated ids are needed because the constraint parameters below refer to
            // leftBtn.id.
            id = generateViewId()
            setImageResource(EditorDrawables.cancelIcon)
            setPadding(10, 10, 10, 10)
            background = getThemeDrawable(android.R.attr.selectableItemBackgroundBorderless)
            setOnClickListener(this@BottomControlView)
        }
        centerName = AppCompatTextView(context).apply {
            id = generateViewId()
            gravity = Gravity.CENTER
            setText(text)
            setTextColor(textColor)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            typeface = Typeface.DEFAULT_BOLD
            textDirection = View.TEXT_DIRECTION_LOCALE
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX, textSize
            )
        }
        centerBtn = AppCompatImageButton(context).apply {
            id = generateViewId()
            setImageResource(if (centerIcon == -1) EditorDrawables.defaultCenterIcon else centerIcon)
            setPadding(10, 10, 10, 10)
            background = getThemeDrawable(android.R.attr.selectableItemBackgroundBorderless)
            setOnClickListener(this@BottomControlView)
        }
        rightBtn = AppCompatImageButton(context).apply {
            id = generateViewId()
            setImageResource(EditorDrawables.doneIcon)
            setPadding(10, 10, 10, 10)
            background = getThemeDrawable(android.R.attr.selectableItemBackgroundBorderless)
            setOnClickListener(this@BottomControlView)
        }
        val leftLayoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply { startToStart = ConstraintLayout.LayoutParams.PARENT_ID }
        // Constraining to both parent edges centers this child horizontally. Its top and bottom
        // follow leftBtn, so it sits on the cancel icon's row.
        val centerLayoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = leftBtn.id
            bottomToBottom = leftBtn.id
            marginStart = buttonMargin
        }
        val rightLayoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = buttonMargin
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = leftBtn.id
            bottomToBottom = leftBtn.id
        }
        // Recycled only after every attribute has been copied into locals.
        typedArray.recycle()
        addView(leftBtn, leftLayoutParams)
        // Only one of the two prepared center views is added.
        addView(
            if (useCenterButton) centerBtn else centerName,
            centerLayoutParams
        )
        addView(rightBtn, rightLayoutParams)
    }

    /**
     * Matches the clicked view against the stored children. A click from any other view triggers
     * no callback.
     */
    override fun onClick(v: View?) {
        if (v == leftBtn) {
            listener?.onCancel()
        } else if (v == rightBtn) {
            listener?.onDone()
        } else if (v == centerBtn) {
            listener?.onCenter()
        }
    }

    /**
     * Changes only centerBtn. A disabled button delivers no clicks, so onCenter stops firing.
     */
    fun setCenterButtonEnable(enable: Boolean) {
        centerBtn.isEnabled = enable
    }

    /**
     * The as? cast succeeds after setupViews, because rightBtn is built as an
     * AppCompatImageButton.
     */
    fun setDoneButtonPro(isPro: Boolean) {
        (rightBtn as? AppCompatImageButton)?.setImageResource(
            if (isPro) EditorDrawables.doneProIcon else EditorDrawables.doneIcon
        )
    }

    /**
     * resId is a string resource id, not text.
     */
    fun setTitle(resId: Int) {
        centerName.setText(resId)
    }

    companion object
}
