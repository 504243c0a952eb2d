package com.fenvaro.template.editor.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Keeps a floating view (the text input row) just above the soft keyboard: while attached, each
 * layout of the root measures how much of the window the keyboard covers and lifts the view by it.
 */
class SoftKeyboardHelper(private val activity: Activity) {

    private var root: View? = null
    private var floatView: View? = null

    private val listener = ViewTreeObserver.OnGlobalLayoutListener {
        val rootView = root ?: return@OnGlobalLayoutListener
        val visible = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(visible)
        val covered = (rootView.rootView.height - visible.bottom).coerceAtLeast(0)
        floatView?.translationY = -covered.toFloat()
    }

    fun attach(rootView: View, view: View) {
        detach()
        root = rootView
        floatView = view
        rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    fun detach() {
        root?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        floatView?.translationY = 0f
        root = null
        floatView = null
    }
}
