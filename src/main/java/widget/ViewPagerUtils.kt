package widget

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** The gallery home's pager: no overscroll glow at the ends. */
object ViewPagerUtils {
    @JvmStatic
    fun setup(pager: ViewPager2) {
        (pager.getChildAt(0) as? RecyclerView)?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
    }

    /** The same set-up, as the file manager home names it. */
    @JvmStatic
    fun attach(pager: ViewPager2) = setup(pager)
}
