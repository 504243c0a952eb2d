/*
 * Makes RecyclerView item additions grow from zero scale to full size over the animator's add
 * duration, using the supplied interpolator.
 */
package animator

import android.view.animation.Interpolator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/** Item animator whose added items scale in with the given (overshoot) interpolator. */
class OvershootItemAnimator(private val interpolator: Interpolator) : DefaultItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        holder.itemView.scaleX = 0f
        holder.itemView.scaleY = 0f
        // Ending with dispatchAddFinished lets RecyclerView know this holder's add animation is
        // over.
        holder.itemView.animate().scaleX(1f).scaleY(1f).setInterpolator(interpolator)
            .setDuration(addDuration).withEndAction { dispatchAddFinished(holder) }.start()
        return true
    }
}
