package fenvaro.iab.lib.vip

/**
 * Holds the SharedPreferences listeners that VipPreferences registers for each VipListener, so
 * removeListener unregisters the same wrapper (SharedPreferences keeps listeners weakly, this keeps
 * them alive while registered).
 */
internal object LifecycleCallback {
    private val listeners = java.util.concurrent.ConcurrentHashMap<VipPreferences.VipListener, VipPreferenceListener>()

    fun listeners(): MutableMap<VipPreferences.VipListener, VipPreferenceListener> = listeners
}
