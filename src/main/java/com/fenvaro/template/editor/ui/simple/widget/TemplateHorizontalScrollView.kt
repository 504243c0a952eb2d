/*
 * Horizontal scroll view that, while disabled, intercepts and consumes every touch so that neither
 * it nor its children respond, and that behaves normally when enabled.
 */
package com.fenvaro.template.editor.ui.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class TemplateHorizontalScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true here sends the events to onTouchEvent below, which swallows them without
        // scrolling.
        if (!isEnabled) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled) {
            return true
        }
        return super.onTouchEvent(ev)
    }
}
