package com.fenvaro.media.matrix.editor_v2

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

class CoSurfaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null) : SurfaceView(context, attrs) {
    var mRatioWidth = 0
        private set
    var mRatioHeight = 0
        private set

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
     * calculated from the parameters. Note that the actual sizes of parameters don't matter, that
     * is, calling setRatio(2, 3) and setRatio(4, 6) make the same result.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    fun setRatio(width: Int, height: Int) {
        // Zero is allowed and turns ratio fitting off. Only negative values are rejected.
        require(!(width < 0 || height < 0)) { "Size cannot be negative." }
        mRatioWidth = width
        mRatioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // If either ratio part is zero, the view takes the full size the spec offers.
        if (0 == mRatioWidth || 0 == mRatioHeight) {
            setMeasuredDimension(width, height)
        } else {
            // Fits the ratio inside the spec, with integer division truncating. For 1080x1920 at
            // 16:9, 1920*16/9=3413 exceeds 1080, so the height becomes 1080*9/16=607.
            if (width < height * mRatioWidth / mRatioHeight) {
                val ratioHeight = width * mRatioHeight / mRatioWidth
                setMeasuredDimension(width, ratioHeight)
            } else {
                val ratioWidth = height * mRatioWidth / mRatioHeight
                setMeasuredDimension(ratioWidth, height)
            }
        }
    }
}
