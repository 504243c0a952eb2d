package fragment

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Adds [fragment] to [containerId] of [activity]: tagged with [tag], optionally on the back stack,
 * committed with or without state loss allowed.
 */
fun addFragmentWithDefaults(
    activity: FragmentActivity,
    fragment: Fragment,
    @IdRes containerId: Int,
    tag: String? = null,
    addToBackStack: Boolean = false,
    allowStateLoss: Boolean = false,
) {
    val transaction = activity.supportFragmentManager.beginTransaction()
    transaction.add(containerId, fragment, tag)
    if (addToBackStack) transaction.addToBackStack(tag)
    if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
}
