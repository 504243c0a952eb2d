/*
 * Resets the fast scrollbar after its slide-out animation. A cancel only moves the seek bar back
 * to its original x, while a normal end also hides the whole scrollbar; both clear the stored
 * animator.
 */
package com.fenvaro.photos.gallery.base.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideAnimatorListener(private val scrollbar: RVFastScrollbar) : AnimatorListenerAdapter() {
    private var isCancelled = false

    override fun onAnimationCancel(animation: Animator) {
        isCancelled = true
        scrollbar.labelAnimator = null
        scrollbar.binding.seekBar.translationX = 0f
    }

    override fun onAnimationEnd(animation: Animator) {
        scrollbar.labelAnimator = null
        if (!isCancelled) scrollbar.visibility = View.GONE
        isCancelled = false
        scrollbar.binding.seekBar.translationX = 0f
    }
}
