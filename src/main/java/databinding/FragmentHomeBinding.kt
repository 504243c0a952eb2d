/*
 * Wraps the gallery home layout: inflate resolves the root's layout against the parent and
 * attaches it only when asked, then bind casts the root and fetches the toolbar, tab bar, tip text
 * and pager by id once.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import res.R

/** View binding of fragment_home.xml: the gallery home's bar, tabs, permission tip and pager. */
class FragmentHomeBinding private constructor(
    val root: LinearLayout,
    val toolbar: Toolbar,
    val tabLayout: TabLayout,
    val tipsNeedMorePermission: TextView,
    val pager: ViewPager2,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentHomeBinding =
            bind(inflater.inflate(R.layout.fragment_home, parent, false).also {
                // If attachToParent is true, parent must be non-null, or the !! throws
                // NullPointerException.
                if (attachToParent) parent!!.addView(it)
            })

        @JvmStatic
        fun bind(view: View): FragmentHomeBinding = FragmentHomeBinding(
            view as LinearLayout,
            view.findViewById(R.id.toolbar),
            view.findViewById(R.id.tab_layout),
            view.findViewById(R.id.tips_need_more_permission),
            view.findViewById(R.id.pager),
        )
    }
}
