package adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Pages of a ViewPager2 hosted by a fragment; subclasses give the count and each page. */
abstract class FragmentStateAdapterBase(fragment: Fragment) : FragmentStateAdapter(fragment)
