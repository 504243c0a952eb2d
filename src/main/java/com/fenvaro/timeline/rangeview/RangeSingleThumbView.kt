/*
 * Stacks a single thumbnail image, a RangeView selector and a centered loading label, and loads
 * the image with Glide. Setup reads the RangeThumbView styled attributes once, and the range
 * methods forward to RangeView. loadThumb loads the image with rounded corners: on success the
 * label is hidden, and on failure the caller receives a retry action that reloads the image
 * without a listener and then hides the label.
 */
package com.fenvaro.timeline.rangeview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlin.math.roundToInt
import timeline.R

open class RangeSingleThumbView : ConstraintLayout {

    /**
     * The 20 px default applies when the attribute is absent; the same radius shapes both the
     * background and Glide's RoundedCorners.
     */
    private var cornerRadius = 20f
    private var thumbImage: ImageView? = null
    private var label: TextView? = null
    private var rangeView: RangeView? = null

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

    private fun initViews(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        layoutDirection = LAYOUT_DIRECTION_LTR
        val array = context.obtainStyledAttributes(
            attributeSet, R.styleable.RangeThumbView,
            defStyleAttr,
            defStyleRes
        )
        cornerRadius = array.getDimension(R.styleable.RangeThumbView_thumbCornerRadius, cornerRadius)

        // Init thumbImage
        thumbImage = AppCompatImageView(context, attributeSet, defStyleAttr).apply {
            id = ViewCompat.generateViewId()
            isFocusable = false
            isFocusableInTouchMode = false
            scaleType = ImageView.ScaleType.FIT_XY
            // The eight values are x/y radii for the four corners; with no inset, the shape is a
            // solid rounded rectangle in the background color (gray by default) behind the image.
            background = ShapeDrawable(
                RoundRectShape(
                    floatArrayOf(
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius
                    ), null, null
                )
            ).apply {
                paint.color = array.getColor(R.styleable.RangeThumbView_thumbBackgroundColor, Color.GRAY)
            }
        }

        // Init label
        label = AppCompatTextView(context, attributeSet, defStyleAttr).apply {
            id = ViewCompat.generateViewId()
            isFocusable = false
            isFocusableInTouchMode = false
            // Text, color and size each fall back to a default when their attribute is missing.
            text = array.getString(R.styleable.RangeThumbView_loadingText) ?: "Loading..."
            setTextColor(
                array.getColorStateList(R.styleable.RangeThumbView_loadingTextColor)
                    ?: ColorStateList.valueOf(Color.GRAY)
            )
            gravity = Gravity.CENTER
            // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
            // scaling it twice.
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                array.getDimension(R.styleable.RangeThumbView_loadingTextSize, 40f))
        }

        // Init rangeView
        rangeView = RangeView(context, attributeSet, defStyleAttr).apply {
            id = ViewCompat.generateViewId()
            showBg = false
        }

        val thumbImageLayoutParams = LayoutParams(-1, -1).apply {
            marginStart = array.getDimensionPixelSize(R.styleable.RangeThumbView_thumbMarginHorizontal, 40)
            marginEnd = marginStart
            topMargin = array.getDimensionPixelSize(R.styleable.RangeThumbView_thumbMarginVertical, 5)
            bottomMargin = topMargin
        }

        // The range view and label fill the whole layout; the label's center gravity keeps the
        // text centered.
        val rangeViewLayoutParams = LayoutParams(-1, -1)

        val labelLayoutParams = LayoutParams(-1, -1)

        array.recycle()

        addView(thumbImage, thumbImageLayoutParams)
        addView(rangeView, rangeViewLayoutParams)
        // The label is added last so it draws above both the image and the range view until it is
        // hidden.
        addView(label, labelLayoutParams)
    }

    /**
     * Returns 0 when rangeView is null; initViews always assigns it in every constructor.
     */
    fun toRangeValue(value: Float) : Float {
        return rangeView?.toRangeValue(value) ?: 0f
    }

    fun hideLabel() {
        label?.visibility = View.GONE
    }

    fun setRange(
        leftValue: Float,
        rightValue: Float,
        requestLayout: Boolean
    ) {
        rangeView?.setRange(leftValue, rightValue, requestLayout)
    }

    fun setRangeLimits(
        minValue: Float,
        maxValue: Float,
        minRange: Float
    ) {
        rangeView?.setRangeLimits(minValue, maxValue, minRange)
    }

    /**
     * onFailed is called with a retry action instead of retrying automatically, so the caller
     * decides when to reload.
     */
    fun loadThumb(path: String, onFailed: (() -> Unit) -> Unit) {
        thumbImage?.let {
            // RoundedCorners takes whole pixels, so a radius of 20.4 becomes 20.
            val radiusTransformation = cornerRadius.roundToInt()
            val request =
                RequestOptions().transform(RoundedCorners(radiusTransformation))
                    .downsample(DownsampleStrategy.DEFAULT)
            Glide.with(it.context)
                .load(path)
                .apply(request)
                .listener(ThumbRequestListener(onFailed, it, path, request, this))
                .into(it)
        }
    }

    fun setCuttable(cuttable: Boolean) {
        rangeView?.setCuttable(cuttable)
    }

    fun setRangeDraggingChangeListener(listener: RangeView.RangeDraggingListener?) {
        rangeView?.setRangeDraggingChangeListener(listener)
    }

    fun setSeekValue(percent: Float) {
        rangeView?.setSeekValue(percent)
    }

    /**
     * Keeps the view, path and options so a retry can repeat the same request, and keeps the owner
     * so the label can be hidden.
     */
    class ThumbRequestListener(
        private val onFailed: (() -> Unit) -> Unit,
        private val imageView: ImageView,
        private val path: String,
        private val request: RequestOptions,
        private val owner: RangeSingleThumbView
    ) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Hand a retry action to the caller
            onFailed.invoke {
                // The retry request has no listener, so a second failure does not call onFailed
                // again; the label is hidden as soon as the reload starts, whatever its outcome.
                Glide.with(imageView.context)
                    .load(path)
                    .apply(request)
                    .into(imageView)
                owner.hideLabel()
            }
            // Returning true marks the failure as handled, so Glide does not apply its own error
            // handling to the target.
            return true
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            owner.hideLabel()
            // Returning false lets Glide place the loaded drawable into the ImageView.
            return false
        }

    }
}
