/*
 * Wraps the music picker's tab screen: the root stays a plain View, and four children are fetched
 * by id in the constructor. Only inflate creates it, so it cannot wrap an existing view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import videoeditor.videomaker.video.master.R

/** View binding of fragment_music_select_tabs.xml: back and search over the Online/Effect tabs. */
class FragmentMusicSelectTabsBinding private constructor(val root: View) {
    val back: View = root.findViewById(R.id.music_tabs_back)
    val search: View = root.findViewById(R.id.music_tabs_search)
    val tabLayout: TabLayout = root.findViewById(R.id.music_tabs_layout)
    val viewPager: ViewPager2 = root.findViewById(R.id.music_tabs_pager)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMusicSelectTabsBinding =
            FragmentMusicSelectTabsBinding(inflater.inflate(R.layout.fragment_music_select_tabs, parent, false).also {
                // The parent is used for layout params, and the view is attached only when asked;
                // in that case parent must be non-null, or the !! throws.
                if (attachToParent) parent!!.addView(it)
            })
    }
}
