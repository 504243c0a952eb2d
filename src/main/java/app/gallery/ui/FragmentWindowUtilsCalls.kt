package app.gallery.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Callers reach the helpers of FragmentWindowUtils.kt as `FragmentWindowUtils.x(activity, ...)`: this object hands them on. */
object FragmentWindowUtils {
    fun addFragment(
        activity: AppCompatActivity,
        fragment: Fragment,
        containerViewId: Int,
        tag: String? = null,
        addToBackStack: Boolean = true,
        addAnim: Boolean = true,
        backStackStateName: String? = tag,
        customAnimation: Boolean = addAnim,
    ) = activity.addFragment(fragment, containerViewId, backStackStateName, addToBackStack, customAnimation)

    fun replaceFragment(activity: AppCompatActivity, fragment: Fragment, containerViewId: Int, tag: String?) =
        activity.replaceFragment(fragment, containerViewId, tag)

    fun setImmersiveMode(activity: AppCompatActivity, status: Boolean) = activity.setImmersiveMode(status)

    /** Status bar icons light on a dark theme, dark on a light one (isLightStatusBar). */
    fun setStatusBarStyle(activity: AppCompatActivity, isDarkTheme: Boolean, isLightStatusBar: Boolean = !isDarkTheme) {
        androidx.core.view.WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = isLightStatusBar
    }
}

/** Callers reach the helpers of FragmentManagerUtils.kt as `FragmentManagerUtils.x(manager, ...)`. */
object FragmentManagerUtils {
    fun forEachFragment(manager: FragmentManager, action: (Fragment) -> Unit) = manager.forEachFragment(action)
}

/** The bundle helpers under the object name the album screens call. */
object BundleUtils {
    fun <T : android.os.Parcelable> putParcelableArrayListCopy(bundle: android.os.Bundle, key: String, list: List<T>) =
        bundle.putParcelableArrayListCopy(key, list)

    inline fun <reified T : android.os.Parcelable> getParcelableArrayListCopy(bundle: android.os.Bundle, key: String): ArrayList<T> =
        bundle.getParcelableArrayListCopy<T>(key)
}

/** The RecyclerView helpers under the object name the album screens call. */
object RecyclerViewUtils {
    fun setAnimationsEnabled(recyclerView: androidx.recyclerview.widget.RecyclerView, enabled: Boolean) =
        recyclerView.setAnimationsEnabled(enabled)
}
