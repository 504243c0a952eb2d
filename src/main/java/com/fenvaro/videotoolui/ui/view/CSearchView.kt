/*
 * A SearchView whose focus checks always report true, so any caller asking whether it has or holds
 * focus sees it as focused.
 */
package com.fenvaro.videotoolui.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.SearchView

@SuppressLint("RestrictedApi")
class CSearchView : SearchView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Both overrides return true whatever the real focus state is.
     */
    override fun hasFocus(): Boolean {
        return true
    }

    override fun isFocused(): Boolean {
        return true
    }
}
