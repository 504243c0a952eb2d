package utils

import androidx.fragment.app.Fragment

/** The album list fragments whose views exist now (registered in onViewCreated, dropped in onDestroyView). */
class FragmentRegistry private constructor() {
    private val fragments = LinkedHashSet<Fragment>()

    fun register(fragment: Fragment) {
        fragments.add(fragment)
    }

    fun unregister(fragment: Fragment) {
        fragments.remove(fragment)
    }

    fun getFragments(): List<Fragment> = fragments.toList()

    companion object {
        @JvmStatic
        val instance: FragmentRegistry by lazy { FragmentRegistry() }
    }
}
