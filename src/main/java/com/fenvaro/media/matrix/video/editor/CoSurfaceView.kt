/*
 * A SurfaceView whose onMeasure takes the size its parent offers. When both ratio fields are
 * nonzero, it shrinks one side so the view keeps that ratio.
 */
package com.fenvaro.media.matrix.video.editor

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View

class CoSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs) {

    private var ratioWidth = 0
    private var ratioHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height)
        } else {
            // Example: ratio 1:1 and an offered 1920x1080 give 1080*1/1 = 1080, which is not below
            // 1920. Height is the limit, so the view measures 1080x1080.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth)
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height)
            }
        }
    }
}
