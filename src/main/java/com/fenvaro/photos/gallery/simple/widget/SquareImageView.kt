/*
 * Image view that is always measured as a square: onMeasure passes the width spec to the
 * superclass for both dimensions, so the height spec it receives is ignored.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SquareImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(
    context,
    attributeSet,
    defStyleAttr
) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 以宽度作为高度，保持正方形
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
