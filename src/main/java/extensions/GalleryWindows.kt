package extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.gallery.ui.addFragment as addGalleryFragment
import app.gallery.ui.setImmersiveMode as setGalleryImmersiveMode

/** Adds [fragment] over the screen's pages, on the back stack (see app.gallery.ui.addFragment). */
fun AppCompatActivity.addFragment(fragment: Fragment, containerViewId: Int, tag: String?) =
    addGalleryFragment(fragment, containerViewId, tag)

/**
 * Lays the screen out behind the system bars with light icons on a dark theme
 * (app.gallery.ui.setImmersiveMode); [statusBarHeight] is the height its bar leaves free at the top.
 */
fun AppCompatActivity.setImmersiveMode(darkTheme: Boolean, statusBarHeight: Int = 0) =
    setGalleryImmersiveMode(darkTheme)
