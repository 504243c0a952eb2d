/*
 * Shows a fragment in an activity's container, in place of what the container held.
 */
package ui.ext

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * replace removes the fragments added to the container and adds this one under tag; with
 * isAddToBackStack, an unnamed back-stack entry lets Back undo it.
 */
fun FragmentActivity.showFragment(
    fragment: Fragment,
    @IdRes containerViewId: Int,
    tag: String?,
    isAddToBackStack: Boolean
) {
    val transaction = supportFragmentManager.beginTransaction()
        .replace(containerViewId, fragment, tag)
    if (isAddToBackStack) {
        transaction.addToBackStack(null)
    }
    transaction.commit()
}

/**
 * Without the JvmName, this function and the extension would have the same JVM signature.
 */
@JvmName("showFragmentIn")
fun showFragment(
    activity: FragmentActivity,
    fragment: Fragment,
    @IdRes containerViewId: Int,
    tag: String?,
    isAddToBackStack: Boolean
) = activity.showFragment(fragment, containerViewId, tag, isAddToBackStack)
