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
}

/** Callers reach the helpers of FragmentManagerUtils.kt as `FragmentManagerUtils.x(manager, ...)`. */
object FragmentManagerUtils {
    fun forEachFragment(manager: FragmentManager, action: (Fragment) -> Unit) = manager.forEachFragment(action)
}
