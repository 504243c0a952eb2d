/*
 * Wraps the inflated effect list layout, a FrameLayout holding a RecyclerView and an empty view
 * that bind finds by id once. inflate resolves the root's layout against the parent and attaches
 * it only on request.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import videoeditor.videomaker.video.master.R

/** View binding of music_fragment_effect.xml: one group's (or the search's) effect list. */
class FragmentEffectBinding private constructor(
    val root: FrameLayout,
    val recyclerView: RecyclerView,
    val emptyView: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentEffectBinding =
            bind(inflater.inflate(R.layout.music_fragment_effect, parent, false).also {
                // parent!! throws NullPointerException when attachToParent is true and no parent
                // was given.
                if (attachToParent) parent!!.addView(it)
            })

        @JvmStatic
        fun bind(view: View): FragmentEffectBinding = FragmentEffectBinding(
            view as FrameLayout,
            view.findViewById(R.id.music_effect_list),
            view.findViewById(R.id.music_effect_empty),
        )
    }
}
