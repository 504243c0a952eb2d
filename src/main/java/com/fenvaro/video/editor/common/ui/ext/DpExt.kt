package com.fenvaro.video.editor.common.ui.ext

/** This many dp in pixels, from the system display metrics (as [dpToPx]). */
val Float.dpToPx: Float
    get() = dpToPx(this)
