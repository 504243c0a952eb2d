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
        return super.animateAdd(holder).also { holder.itemView.animate().interpolator = interpolator }
    }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        return super.animateMove(holder, fromX, fromY, toX, toY).also { holder.itemView.animate().interpolator = interpolator }
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        item.itemView.animate().interpolator = ValueAnimator().interpolator
        super.endAnimation(item)
    }
}
