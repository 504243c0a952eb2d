/*
 * Wraps the online music layout. The inflated root is kept as a plain View, and the property
 * initializers fetch the group strip, its progress indicator, the tab and pager containers with
 * their tab bar and pager, and the loading view by id during construction. Only inflate builds it;
 * there is no bind, so it cannot wrap a view inflated elsewhere.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.music.selector.widget.ProgressIndicator
import com.google.android.material.tabs.TabLayout
import videoeditor.videomaker.video.master.R

/** View binding of fragment_music_online.xml: the group strip over the online tabs and their pages. */
class FragmentMusicOnlineBinding private constructor(val root: View) {
    val musicOnlineRvGroups: RecyclerView = root.findViewById(R.id.music_online_groups)
    val progressIndicator: ProgressIndicator = root.findViewById(R.id.music_online_groups_indicator)
    val tabContainer: View = root.findViewById(R.id.music_online_tab_container)
    val tabLayout: TabLayout = root.findViewById(R.id.music_online_tabs)
    val pagerContainer: View = root.findViewById(R.id.music_online_pager_container)
    val viewPager: ViewPager2 = root.findViewById(R.id.music_online_pager)
    val loadingView: View = root.findViewById(R.id.music_online_loading)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMusicOnlineBinding =
            FragmentMusicOnlineBinding(inflater.inflate(R.layout.fragment_music_online, parent, false).also {
                // parent!! throws NullPointerException when attachToParent is true and parent is
                // null.
                if (attachToParent) parent!!.addView(it)
            })
    }
}
