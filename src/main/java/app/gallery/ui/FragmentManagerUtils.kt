/*
 * Wraps fragment transactions so each one starts with animations cleared and gets the shared
 * enter, exit and pop set only when addAnim is true. The transaction commits after the caller's
 * action runs. Also visits every fragment the manager holds.
 */
package app.gallery.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.fenvaro.photos.gallery.simple.AnimRes

fun FragmentManager.addFragment(
    addAnim: Boolean = true,
    action: FragmentTransaction.() -> Unit
) {
    val transaction: FragmentTransaction = beginTransaction()
    transaction.setCustomAnimations(0, 0, 0, 0)
    if (addAnim) {
        transaction.setCustomAnimations(AnimRes.enterAnim, AnimRes.exitAnim, AnimRes.popEnterAnim, AnimRes.popExitAnim)
    }
    action.invoke(transaction)
    transaction.commit()
}

fun FragmentManager.forEachFragment(action: (Fragment) -> Unit) {
    for (fragment in fragments) {
        action.invoke(fragment)
    }
}
