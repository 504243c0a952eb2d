package itemanim

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * The default item animator whose add and move animations run through [interpolator] (the picked
 * strip's overshoot when an item comes in or moves).
 */
class InterpolatedItemAnimator(private val interpolator: TimeInterpolator) : DefaultItemAnimator() {

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        holder.itemView.animate().interpolator = interpolator
        return super.animateAdd(holder)
    }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        holder.itemView.animate().interpolator = interpolator
        return super.animateMove(holder, fromX, fromY, toX, toY)
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        item.itemView.animate().interpolator = ValueAnimator().interpolator
        super.endAnimation(item)
    }
}
