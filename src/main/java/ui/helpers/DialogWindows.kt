/*
 * Two Dialog extensions set up a given window edge to edge. Each sizes the window, lets content
 * draw under transparent status and navigation bars, and from API 28 extends into short-edge
 * display cutouts. The bottom-sheet variant wraps content height and anchors to the bottom. The
 * full-screen variant fills the screen and clears the decor background. Nothing happens when the
 * window is null.
 */
package ui.helpers

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.fenvaro.audiotool.commonlib.utils.SdkUtils

fun Dialog.applyBottomSheetWindow(window: Window?) {
    window?.let {
        val lp = it.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning the attributes back is what pushes the new size to the window.
        it.attributes = lp
        it.setGravity(Gravity.BOTTOM)
        val decor = it.decorView
        val currentApiVersion = Build.VERSION.SDK_INT
        // Needed for the window to paint the status and navigation bar colours set below.
        it.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        // Content is laid out behind both bars with stable insets, so the transparent bars show
        // it.
        val flag = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        decor.systemUiVisibility = flag
        it.statusBarColor = Color.TRANSPARENT
        it.navigationBarColor = Color.TRANSPARENT
        if (currentApiVersion >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            // Assigned again because the cutout mode changed after the first assignment.
            it.attributes = lp
            
            if (SdkUtils.isAtLeastQ()) {
                // Stops the system drawing a contrast scrim behind the transparent navigation bar.
                it.isNavigationBarContrastEnforced = false
            }
        }
    }
}

fun Dialog.applyFullScreenWindow(window: Window?) {
    window?.let {
        val lp = it.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        it.attributes = lp
        it.setGravity(Gravity.FILL)
        val decor = it.decorView
        decor.background = null
        val currentApiVersion = Build.VERSION.SDK_INT
        it.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        val flag = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        decor.systemUiVisibility = flag
        it.statusBarColor = Color.TRANSPARENT
        it.navigationBarColor = Color.TRANSPARENT
        if (currentApiVersion >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            it.attributes = lp
            
            if (SdkUtils.isAtLeastQ()) {
                it.isNavigationBarContrastEnforced = false
            }
        }
    }
}
