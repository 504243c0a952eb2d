package videoeditor.videomaker.video.master.widget.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlin.math.abs

/**
 * The home screen's collapsing header. Its first child is the large tool panel (parallax tool bar),
 * its last child the small bar pinned when the header is collapsed: as the app bar collapses the
 * panel fades out and the pinned bar fades in (and only the visible one takes clicks).
 */
class CCollapsingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.collapsingToolbarLayoutStyle
) : CollapsingToolbarLayout(context, attrs, defStyleAttr) {

    private val offsetListener = AppBarLayout.OnOffsetChangedListener { appBar, offset ->
        val range = appBar.totalScrollRange
        updateChildren(if (range == 0) 0f else abs(offset).toFloat() / range)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? AppBarLayout)?.addOnOffsetChangedListener(offsetListener)
        updateChildren(0f)
    }

    override fun onDetachedFromWindow() {
        (parent as? AppBarLayout)?.removeOnOffsetChangedListener(offsetListener)
        super.onDetachedFromWindow()
    }

    /** [collapsed] goes from 0 (expanded) to 1 (collapsed). */
    private fun updateChildren(collapsed: Float) {
        if (childCount < 2) return
        val panel = getChildAt(0)
        val pinned = getChildAt(childCount - 1)
        panel.alpha = 1f - collapsed
        pinned.alpha = collapsed
        panel.isEnabled = collapsed < 1f
        pinned.visibility = if (collapsed > 0f) VISIBLE else INVISIBLE
    }
}
