package helper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.gallery.ui.addFragment as addFragmentTo
import app.gallery.ui.setImmersiveMode as setImmersive

/** Adds a fragment to an activity's container (see app.gallery.ui.addFragment). */
fun addFragment(
    activity: AppCompatActivity,
    fragment: Fragment,
    containerViewId: Int,
    tag: String?,
    addToBackStack: Boolean = true,
    isAnimate: Boolean = true,
) = activity.addFragmentTo(fragment, containerViewId, tag, addToBackStack, isAnimate)

/** Light or dark system bars to match the gallery theme (dark theme: light icons). */
fun setImmersiveMode(activity: AppCompatActivity, darkTheme: Boolean) = activity.setImmersive(darkTheme)
