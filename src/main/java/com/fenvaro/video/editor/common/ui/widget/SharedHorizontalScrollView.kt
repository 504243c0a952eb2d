/*
 * Horizontal scroller that, while disabled, swallows every touch: it neither scrolls nor lets its
 * children receive the gesture.
 */
package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class SharedHorizontalScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : HorizontalScrollView(context, attrs) {

    /**
     * Returning true takes events from the children; onTouchEvent then consumes them without
     * scrolling.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!isEnabled) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (!isEnabled) {
            return true
        }
        return super.onTouchEvent(ev)
    }
}
