package com.fenvaro.timeline.rangeview

import android.content.Context
import android.util.AttributeSet

/**
 * The range selector over the clip's thumbnail, styled by the RangeThumbView attributes that
 * RangeSingleThumbView reads.
 */
open class RangeThumbView : RangeSingleThumbView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
