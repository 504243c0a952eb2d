package fenvaro.iab.lib.vip.utils.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * The scrolling offer area of the VIP page. It is told how many offer rows it holds and their
 * height, and grows to show at most [MAX_VISIBLE_ROWS] rows plus its other content; more rows
 * scroll.
 */
class _ScrollFixView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var itemCount = 0
    private var itemHeight = 0

    fun setOfferItems(count: Int, height: Int) {
        if (count == itemCount && height == itemHeight) return
        itemCount = count
        itemHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val hidden = (itemCount - MAX_VISIBLE_ROWS).coerceAtLeast(0) * itemHeight
        if (hidden > 0 && measuredHeight > hidden) {
            setMeasuredDimension(measuredWidth, measuredHeight - hidden)
        }
    }

    companion object {
        const val MAX_VISIBLE_ROWS = 3
    }
}
