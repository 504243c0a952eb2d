/*
 * Backs a ViewPager2 with one page per title and builds each page's fragment through the
 * createFragment lambda. FragmentStateAdapter expects that lambda to return a new fragment
 * instance on every call.
 */
package app.editor.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class TabPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val titles: List<String>,
    private val createFragment: (Int) -> Fragment
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount(): Int = titles.size

    override fun createFragment(position: Int): Fragment = createFragment.invoke(position)

    fun getTitle(position: Int): String = titles[position]
}
