/*
 * Gives an activity's status and navigation bars one colour and chooses light or dark bar icons.
 * Light flags are merged into the existing system UI visibility, not replacing it. The navigation
 * bar is recoloured unless light icons are requested below API 26, where light navigation icons
 * are unavailable.
 */
package ui.helpers

import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import compat.ColorUtils

fun AppCompatActivity.setImmersiveBars(
    lightStatus: Boolean,
    bgColor: Int,
) {
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    
    window.decorView.apply {
        // Light flags are added to the existing value when lightStatus is true and cleared from it
        // when false.
        var vis = systemUiVisibility
        if (lightStatus) {
            vis = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vis = vis or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        } else {
            vis = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vis = vis and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
        systemUiVisibility = vis
    }
    
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    // Below API 26 with light status icons, the navigation bar keeps its colour, since its icons
    // would stay light.
    if (!lightStatus || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        window.navigationBarColor = ColorUtils.getColor(this, bgColor)
    }
    window.statusBarColor = ColorUtils.getColor(this, bgColor)
}
