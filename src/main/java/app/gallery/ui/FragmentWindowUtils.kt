/*
 * Puts fragments into an activity container and sets up the window's system bars. addFragment and
 * replaceFragment both go through FragmentManager.addFragment and push an unnamed back-stack entry
 * when asked. setImmersiveMode builds one systemUiVisibility mask from the current value and
 * writes it once. It then colors both bars and, from API 28, lets content extend into the display
 * cutout.
 */
package app.gallery.ui

import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.fenvaro.photos.gallery.simple.AttrRes
import util.ColorResolver

fun AppCompatActivity.addFragment(
    fragment: Fragment,
    containerViewId: Int,
    tag: String?,
    addToBackStack: Boolean = true,
    addAnim: Boolean = true
) {
    supportFragmentManager.addFragment(addAnim) {
        add(containerViewId, fragment, tag)
        if (addToBackStack) {
            addToBackStack(null)
        }
    }
}

/**
 * Int.MAX_VALUE in either color parameter stands for the theme's defaultBarColor, so the color
 * 0x7FFFFFFF itself can never be requested; navigationStatus follows status unless passed.
 */
fun AppCompatActivity.setImmersiveMode(
    status: Boolean,
    statusBarColor: Int = Int.MAX_VALUE,
    showNavigationBar: Boolean = false,
    navigationStatus: Boolean = status,
    navigationBarColor: Int = Int.MAX_VALUE
) {
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    val decorView = window.decorView
    var systemUiVisibility: Int = decorView.systemUiVisibility

    // Lay content out behind the status bar, and behind the navigation bar unless it stays shown
    if (showNavigationBar) {
        systemUiVisibility = systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    } else {
        systemUiVisibility =
            systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    }
    systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    // status true clears the light-status-bar bit so icons draw light, for dark bars; false sets
    // it so icons draw dark.
    if (status) {
        systemUiVisibility =
            systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    } else {
        systemUiVisibility =
            systemUiVisibility or (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    // Light navigation-bar icons exist only from API 26, so on older releases navigationStatus has
    // no effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        if (navigationStatus) {
            systemUiVisibility =
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        } else {
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }
    decorView.systemUiVisibility = systemUiVisibility
    // The bar colors set below only show while the window draws the system bar backgrounds.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    val defColor: Int = ColorResolver.getAttrColor(this, AttrRes.defaultBarColor)
    // Example: setImmersiveMode(true) leaves both colors at Int.MAX_VALUE, so both bars get
    // defColor; passing a real color for statusBarColor changes only the status bar.
    val sbColor = if (statusBarColor == Int.MAX_VALUE) defColor else statusBarColor
    val nbColor = if (navigationBarColor == Int.MAX_VALUE) defColor else navigationBarColor
    window.navigationBarColor = nbColor
    window.statusBarColor = sbColor
    // The cutout mode exists from API 28, and the attributes are assigned back so the window
    // applies the change.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val attr: WindowManager.LayoutParams = window.attributes
        attr?.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = attr
    }
}

/**
 * Differs from addFragment only in calling replace in place of add.
 */
fun AppCompatActivity.replaceFragment(
    fragment: Fragment,
    containerViewId: Int,
    tag: String?,
    addToBackStack: Boolean = true,
    addAnim: Boolean = true
) {
    supportFragmentManager.addFragment(addAnim) {
        replace(containerViewId, fragment, tag)
        if (addToBackStack) {
            addToBackStack(null)
        }
    }
}
