/*
 * Turns change animations on or off for a RecyclerView's item animator; a null or other animator
 * is left untouched.
 */
package app.gallery.ui

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

fun RecyclerView.setAnimationsEnabled(enabled: Boolean) {
    if (itemAnimator is DefaultItemAnimator) {
        (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = enabled
    }
    // DefaultItemAnimator is also a SimpleItemAnimator, so it gets the same value twice.
    if (itemAnimator is SimpleItemAnimator) {
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = enabled
    }
}
