/*
 * Reports soft-keyboard height and visibility for a fragment through a (height, visible) callback.
 * On API 30 and above it reads IME insets on the activity's decor view. Below that it watches
 * global layouts and compares the visible display frame against a remembered height. Each path
 * adds an observer to the fragment's view lifecycle that detaches the listener on ON_DESTROY. The
 * remembered height is one shared field, and either remover resets it to 0 so the next layout
 * records a fresh baseline.
 */
package com.fenvaro.video.editor.common.ui.utils

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

object KeyboardUtils {
    /**
     * Baseline height of the visible display frame used by checkKeyboardVisibility; 0 means no
     * baseline has been recorded yet.
     */
    private var windowHeight = 0

    @JvmStatic
    fun setWindowHeight(height: Int) {
        windowHeight = height
    }

    /**
     * Call this only once the fragment's view exists, because viewLifecycleOwner throws otherwise.
     * Below API 30 requireActivity also throws if the fragment is detached, while the API 30 path
     * just does nothing without an activity.
     */
    @JvmStatic
    fun observeKeyboardState(
        fragment: Fragment,
        keyboardStateChanged: (Int, Boolean) -> Unit
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setupInsetsListener(fragment, keyboardStateChanged)
        } else {
            setupLayoutListener(fragment, keyboardStateChanged)
        }
    }

    private fun setupInsetsListener(
        fragment: Fragment,
        callback: (Int, Boolean) -> Unit
    ) {
        val listener = OnApplyWindowInsetsListener { v, insets ->
            handleInsets(callback, v, insets)
        }

        fragment.activity?.let { activity ->
            ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView, listener)
            fragment.viewLifecycleOwner.lifecycle.addObserver(
                InsetsListenerRemover(activity, fragment)
            )
        }
    }

    class InsetsListenerRemover(
        private val activity: FragmentActivity,
        private val fragment: Fragment
    ) : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                setWindowHeight(0)
                ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView, null)
                fragment.viewLifecycleOwner.lifecycle.removeObserver(this)
            }
        }
    }

    private fun handleInsets(
        callback: (Int, Boolean) -> Unit,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val keyboardInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val keyboardHeight = keyboardInsets.bottom
        val systemBarHeight = systemBarInsets.bottom

        val isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime()) && keyboardHeight > 0
        val isSystemBarsVisible = insets.isVisible(WindowInsetsCompat.Type.systemBars()) && systemBarHeight > 0

        if (isKeyboardVisible) {
            // Reports the keyboard height above the bottom system bar, never below 0; an IME inset
            // of 900 with a bar of 120 gives 780.
            val actualKeyboardHeight = if (isSystemBarsVisible) {
                (keyboardHeight - systemBarHeight).coerceAtLeast(0)
            } else {
                keyboardHeight
            }
            callback(actualKeyboardHeight, true)
        } else {
            callback(0, false)
        }
        // Returning CONSUMED keeps these insets from being dispatched further down the decor
        // view's hierarchy.
        return WindowInsetsCompat.CONSUMED
    }

    private fun setupLayoutListener(
        fragment: Fragment,
        callback: (Int, Boolean) -> Unit
    ) {
        val rootView = fragment.requireActivity().window.decorView
        val touchListener = ViewTreeObserver.OnGlobalLayoutListener {
            checkKeyboardVisibility(rootView, callback)
        }

        rootView.viewTreeObserver.addOnGlobalLayoutListener(touchListener)
        fragment.viewLifecycleOwner.lifecycle.addObserver(
            LayoutListenerRemover(rootView, touchListener, fragment)
        )
    }

    class LayoutListenerRemover(
        private val view: View,
        private val listener: ViewTreeObserver.OnGlobalLayoutListener,
        private val fragment: Fragment
    ) : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                setWindowHeight(0)
                view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                fragment.viewLifecycleOwner.lifecycle.removeObserver(this)
            }
        }
    }

    private fun checkKeyboardVisibility(
        view: View,
        callback: (Int, Boolean) -> Unit
    ) {
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        val newHeight = rect.height()

        // The first layout only records the baseline and reports nothing.
        if (windowHeight == 0) {
            windowHeight = newHeight
            return
        }

        val heightDiff = windowHeight - newHeight
        // Changes of 200 px or less in either direction are ignored and keep the old baseline. For
        // example, a baseline of 2000 and a new height of 1200 report (800, true) and move the
        // baseline to 1200; a later height of 2000 reports (0, false).
        val threshold = 200

        if (heightDiff > threshold) {
            callback(heightDiff, true)
            windowHeight = newHeight
        } else if (heightDiff < -threshold) {
            callback(0, false)
            windowHeight = newHeight
        }
    }
}
