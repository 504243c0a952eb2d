/*
 * Wraps the inflated effect tabs layout: a FrameLayout root holding a content view, a loading
 * view, the tab bar and the pager, each found by id once in bind.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import videoeditor.videomaker.video.master.R

/** View binding of music_effect_tabs.xml: the effect groups' tabs over their pages. */
class EffectFragmentBinding private constructor(
    val root: FrameLayout,
    val contentLayout: View,
    val loadingView: View,
    val tabLayout: TabLayout,
    val viewPager: ViewPager2,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EffectFragmentBinding =
            bind(inflater.inflate(R.layout.music_effect_tabs, parent, false).also {
                // Attaches only on request. If attachToParent is true, parent must not be null,
                // since the !! then throws NullPointerException.
                if (attachToParent) parent!!.addView(it)
            })

        @JvmStatic
        fun bind(view: View): EffectFragmentBinding = EffectFragmentBinding(
            view as FrameLayout,
            view.findViewById(R.id.music_effect_content),
            view.findViewById(R.id.music_effect_loading),
            view.findViewById(R.id.music_effect_tabs),
            view.findViewById(R.id.music_effect_pager),
        )
    }
}
