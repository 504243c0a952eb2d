package utils

import androidx.fragment.app.Fragment

/**
 * The album list fragments whose views exist now (registered in onViewCreated, dropped in onDestroyView),
 * each a subscriber of the event bus meanwhile (their @Subscribe handlers reload the albums).
 */
class FragmentRegistry private constructor() {
    private val fragments = LinkedHashSet<Fragment>()

    fun register(fragment: Fragment) {
        fragments.add(fragment)
        util.EventBusHelper.register(fragment)
    }

    fun unregister(fragment: Fragment) {
        fragments.remove(fragment)
        util.EventBusHelper.unregister(fragment)
    }

    fun getFragments(): List<Fragment> = fragments.toList()

    companion object {
        @JvmStatic
        val instance: FragmentRegistry by lazy { FragmentRegistry() }
    }
}
