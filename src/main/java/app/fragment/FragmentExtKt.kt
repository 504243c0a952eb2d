/*
 * Adds a fragment to an activity's container through performTransaction, which sets the animations
 * and commits; by default the add is also pushed onto the back stack.
 */
package app.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

fun AppCompatActivity.addFragment(
    fragment: Fragment,
    containerId: Int,
    tag: String?,
    addBackStack: Boolean = true,
    animation: Boolean = true
) {
    supportFragmentManager.performTransaction(animate = animation) {
        addFragmentAction(containerId, fragment, tag, addBackStack, this)
    }
}

private fun addFragmentAction(
    containerId: Int,
    fragment: Fragment,
    tag: String?,
    addBackStack: Boolean,
    fragmentTransaction: FragmentTransaction
) {
    fragmentTransaction.add(containerId, fragment, tag)
    // The back-stack entry gets no name, so pressing Back reverses this add as an unnamed step.
    if (addBackStack) fragmentTransaction.addToBackStack(null)
}
