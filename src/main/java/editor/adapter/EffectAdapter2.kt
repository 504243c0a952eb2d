/*
 * Shows a list of CoEffect items and keeps one of them marked as current by id. The list is diffed
 * by id. When an item's download state, title or cover URL changes, the diff callback sends a
 * Bundle holding only the changed keys, and the view holder applies it through bindPartial instead
 * of a full bind. setCurrentEffect uses the same mechanism with a current_effect key, repainting
 * only the previously current and newly current rows. Taps hand the bound item to clickEffect,
 * first swapping the icon for a playing animation when the effect is in mode 1 and its PAG is
 * available.
 */
package editor.adapter

import android.graphics.Outline
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.EffectItemBinding
import com.bumptech.glide.Glide
import com.fenvaro.video.editor.common.ui.EditorDrawables
import com.fenvaro.video.editor.data.bean.remote.CoEffect
import config.EditorConfig
import signature.CoverSignature
import kotlin.math.ceil

class EffectAdapter2 (private val config: EditorConfig, private var currentEffectId: Long, private val itemBackground: Int, private val clickEffect: (CoEffect) -> Unit): ListAdapter<CoEffect, EffectAdapter2.EffectViewHolder>(
    EffectDiffCallback(config)
) {

    /**
     * Scans every row for the old and new ids; an id that is not present leaves its position at
     * -1, and that row is skipped. If effectId equals the current id, both positions match and the
     * same row is notified twice.
     */
    fun setCurrentEffect(effectId: Long) {
        var oldPosition = -1
        var newPosition = -1
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (item.id == currentEffectId) {
                oldPosition = i
            }
            if (item.id == effectId) {
                newPosition = i
            }
        }
        // Updated before notifying, so any full bind that runs afterwards reads the same id that
        // the payload carries.
        currentEffectId = effectId
        val payload = Bundle().apply {
            putLong("current_effect", effectId)
        }
        if (oldPosition > -1) notifyItemChanged(oldPosition, payload)
        if (newPosition > -1) notifyItemChanged(newPosition, payload)
    }

    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
        // In a single-item list, position 0 is both first and last, and bind then takes the
        // isFirst branch.
        holder.bind(getItem(position), position == 0, position == itemCount - 1)
    }

    override fun onBindViewHolder(holder: EffectViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Every Bundle payload is applied in order. Non-Bundle payloads leave the row untouched.
            payloads.forEach { payload ->
                (payload as? Bundle)?.let { holder.bindPartial(getItem(position), it) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder =
        EffectViewHolder(EffectItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
            divider.setBackgroundResource(itemBackground)
            subtitle.setBackgroundResource(itemBackground)
            divider.alpha = 0.7f
        })

    inner class EffectViewHolder(val binding: EffectItemBinding): RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        private val iconCornerRadius = 16F
        // ceil of 16f is 16. The outline rectangles reach this many pixels past one side, so the
        // rounded corners on that side fall outside the drawn area.
        private val iconCornerRadiusPx = ceil(iconCornerRadius).toInt()
        // Used for the first row: the rectangle runs iconCornerRadiusPx past width minus
        // paddingLeft, so only the left corners show rounding.
        private val outlineRight = object: ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (outline == null || view == null) return
                outline.setRoundRect(0, 0, view.width - view.paddingLeft + iconCornerRadiusPx, view.height - view.paddingTop, 16F)
                view.clipToOutline = true
            }
        }
        // Used for the last row: the rectangle starts iconCornerRadiusPx left of the view, so only
        // the right corners show rounding.
        private val outlineLeft = object: ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (outline == null || view == null) return
                outline.setRoundRect(-iconCornerRadiusPx, 0, view.width - view.paddingLeft, view.height - view.paddingTop, iconCornerRadius)
                view.clipToOutline = true
            }
        }
        // Holds the item this row last showed, whether set by bind or bindPartial, so onClick can
        // hand it over.
        private var boundEffect: CoEffect? = null

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(effect: CoEffect, isFirst: Boolean, isLast: Boolean): Unit = binding.run {
            boundEffect = effect
            title.visibility = if (effect.forVip) VISIBLE else GONE
            subtitle.text = effect.title
            // The divider marks the current effect, but only when its PAG is not available and
            // downloadState is 2. A currentEffectId of -1 never matches.
            divider.visibility = if (currentEffectId != -1L && currentEffectId == effect.id && !effect.isPagAvailable() && effect.downloadState == 2) VISIBLE else GONE
            icon.visibility = if (effect.isPagAvailable()) VISIBLE else GONE
            animation.apply {
                // The animation runs only for effectMode 1 with downloadState 1 and is paused
                // otherwise, so a recycled row stops animating.
                visibility = if (effect.effectMode == 1 && effect.downloadState == 1) VISIBLE else GONE
                if (visibility == VISIBLE) {
                    playAnimation()
                } else {
                    pauseAnimation()
                }
            }
            if (isFirst) {
                root.outlineProvider = outlineRight
            } else if (isLast) {
                root.outlineProvider = outlineLeft
            } else {
                root.outlineProvider = null
            }
            // Without a cover URL, the load replaces the previous image with the placeholder.
            Glide.with(shapeIcon).load(effect.coverUrl(config)).signature(CoverSignature(effect.coverThumbMd5 ?: "")).placeholder(
                EditorDrawables.defaultCover).into(shapeIcon)
        }

        // Applies only the keys present in the bundle and reads the new values from the item
        // rather than the bundle. The exception is current_effect, whose id comes from the bundle.
        fun bindPartial(effect: CoEffect, bundle: Bundle) = binding.run {
            boundEffect = effect
            bundle.keySet().forEach {
                when(it) {
                    "title" -> subtitle.text = effect.title
                    "cover" -> {
                        // Unlike bind, a null cover URL skips the load and leaves the existing
                        // image in place.
                        effect.coverUrl(config)?.let {
                            Glide.with(shapeIcon).load(it).signature(CoverSignature(
                                effect.coverThumbMd5 ?: "")).placeholder(EditorDrawables.defaultCover).into(shapeIcon)
                        }
                    }
                    "current_effect" -> {
                        // Compared with this row's id, so the old current row turns its divider
                        // off, and the new one turns it on if the other conditions hold.
                        val current = bundle.getLong(it, -1)
                        divider.visibility = if (current != -1L && current == effect.id && !effect.isPagAvailable() && effect.downloadState == 2) VISIBLE else GONE
                    }
                    "download_state" -> {
                        // Re-evaluates the divider, icon and animation with the same rules as
                        // bind. For example, going from state 1 to 2 stops the animation, and for
                        // the current effect without PAG it shows the divider.
                        divider.visibility = if (currentEffectId != -1L && currentEffectId == effect.id && !effect.isPagAvailable() && effect.downloadState == 2) VISIBLE else GONE
                        icon.visibility = if (effect.isPagAvailable()) VISIBLE else GONE
                        animation.apply {
                            visibility = if (effect.effectMode == 1 && effect.downloadState == 1) VISIBLE else GONE
                            if (visibility == VISIBLE) {
                                playAnimation()
                            } else {
                                pauseAnimation()
                            }
                        }
                    }
                }
            }
        }

        override fun onClick(v: View) {
            boundEffect?.let {
                // The animation is shown at once only for mode 1 effects that already have PAG.
                // The callback runs on every tap that has a bound item.
                if (it.effectMode == 1 && it.isPagAvailable()) {
                    binding.icon.visibility = GONE
                    binding.animation.apply {
                        visibility = VISIBLE
                        playAnimation()
                    }
                }
                clickEffect.invoke(it)
            }
        }
    }

    /**
     * Items match by id and count as unchanged when download state, title and cover URL are all
     * equal; TextUtils.equals treats two nulls as equal.
     */
    class EffectDiffCallback(private val config: EditorConfig): DiffUtil.ItemCallback<CoEffect>() {

        override fun areItemsTheSame(oldItem: CoEffect, newItem: CoEffect): Boolean = hasSameId(oldItem, newItem)

        override fun areContentsTheSame(
            oldItem: CoEffect,
            newItem: CoEffect
        ): Boolean = hasSameContent(oldItem, newItem)

        override fun getChangePayload(oldItem: CoEffect, newItem: CoEffect): Any? = buildPayload(oldItem, newItem)

        private fun hasSameContent(oldItem: CoEffect, newItem: CoEffect): Boolean =
            oldItem.downloadState == newItem.downloadState
                    && TextUtils.equals(oldItem.title, newItem.title)
                    && TextUtils.equals(oldItem.coverUrl(config), newItem.coverUrl(config))

        private fun hasSameId(oldItem: CoEffect, newItem: CoEffect): Boolean =
            oldItem.id == newItem.id

        /**
         * DiffUtil asks for a payload only for matching items whose contents differ, so the bundle
         * holds at least one of the three keys. For example, a download state going from 1 to 2
         * with the same title and cover gives {download_state=2}. Different ids fall back to the
         * default payload.
         */
        private fun buildPayload(oldItem: CoEffect, newItem: CoEffect): Any? {
            if (oldItem.id == newItem.id) return Bundle().apply {
                if (oldItem.downloadState != newItem.downloadState)
                    putInt(DOWNLOAD_STATE, newItem.downloadState)
                if (!TextUtils.equals(oldItem.title, newItem.title))
                    putString(TITLE, newItem.title)
                if (!TextUtils.equals(oldItem.coverUrl(config), newItem.coverUrl(config)))
                    putString(COVER, newItem.coverUrl(config))
            }
            return super.getChangePayload(oldItem, newItem)
        }
    }

    /**
     * These keys must match the strings that bindPartial switches on.
     */
    companion object {
        private const val DOWNLOAD_STATE = "download_state"
        private const val TITLE = "title"
        private const val COVER = "cover"
    }
}
