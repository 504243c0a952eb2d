/*
 * Opens a transaction, sets its animations, runs the caller's steps on it and commits, so callers
 * never begin or commit a transaction themselves.
 */
package app.fragment

import anim.TransitionAnim
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun FragmentManager.performTransaction(
    animate: Boolean,
    action: FragmentTransaction.() -> Unit
) {
    val fragmentTransaction = beginTransaction()
    // clear any animations first, then apply the transition only when requested
    fragmentTransaction.setCustomAnimations(0,0,0,0)
    if (animate) fragmentTransaction.setCustomAnimations(
        TransitionAnim.enter,
        TransitionAnim.exit,
        TransitionAnim.popEnter,
        TransitionAnim.popExit
    )

    // Runs after the animations are set, because custom animations only apply to operations added
    // after that call.
    fragmentTransaction.action()

    fragmentTransaction.commit()
}
