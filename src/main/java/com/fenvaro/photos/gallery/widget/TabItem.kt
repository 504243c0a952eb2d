package com.fenvaro.photos.gallery.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** A tab's title in the gallery home's tab strip. */
class TabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
        textSize = 16f
    }
}
