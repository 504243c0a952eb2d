/*
 * Stores the VIP flag and an old-user timestamp in a private SharedPreferences file, through a
 * process-wide instance that init() must create before any use. setVipNow writes the current flag
 * and also latches a separate once-VIP flag that nothing here clears. Listeners are wrapped in
 * VipPreferenceListener, registered with the preferences and tracked in
 * LifecycleCallback.listeners(). observeVipStatus turns those change callbacks into a flow of the
 * current flag.
 */
package fenvaro.iab.lib.vip

import android.content.Context
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class VipPreferences private constructor(context: Context) {

    companion object {
        private const val KEY_PREFERENCES_NAME = "KuxunVipApi"
        internal const val KEY_IS_VIP = "isVipNow"
        private const val KEY_IS_VIP_BEFORE = "isVipBefore"
        private const val KEY_OLD_USER_START_TIME = "oldUserStartTime"

        internal lateinit var instance: VipPreferences
            private set

        fun init(context: Context) {
            instance = VipPreferences(context)
        }

        /** Same as [init]; the name KuxunVipInitializer calls. */
        fun initialize(context: Context) = init(context)

        /** The instance [init] made; throws UninitializedPropertyAccessException before it. */
        fun getInstance(): VipPreferences = instance
    }

    private val prefs = context.getSharedPreferences(KEY_PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun isVipNow(): Boolean {
        return prefs.getBoolean(KEY_IS_VIP, false)
    }

    fun setVipNow(isVip: Boolean) {
        prefs.edit().run {
            // Only changed values are put, but apply() still runs and commits the edit
            // asynchronously.
            if (isVip != isVipNow()) {
                putBoolean(KEY_IS_VIP, isVip)
            }
            if (isVip && !isVipBefore()) {
                putBoolean(KEY_IS_VIP_BEFORE, true)
            }
            apply()
        }
    }

    /** Same as [isVipNow]. */
    fun isVip(): Boolean = isVipNow()

    fun isVipBefore(): Boolean {
        return prefs.getBoolean(KEY_IS_VIP_BEFORE, false)
    }

    fun getOldUserStartTime(defaultValue: Long): Long {
        return prefs.getLong(KEY_OLD_USER_START_TIME, defaultValue)
    }

    fun setOldUserStartTime(timestamp: Long) {
        prefs.edit().putLong(KEY_OLD_USER_START_TIME, timestamp).apply()
    }

    fun interface VipListener {
        fun onVipChanged(isVip: Boolean)
    }

    internal fun addListener(l: VipListener) {
        registerListener(false, l)
    }

    /**
     * When executeImmediately is true, l also gets the current flag right after registration,
     * before any change happens.
     */
    internal fun registerListener(executeImmediately: Boolean, l: VipListener) {
        VipPreferenceListener(l).let { preferenceListener ->
            prefs.registerOnSharedPreferenceChangeListener(preferenceListener)
            // SharedPreferences holds listeners weakly, so this map entry keeps the wrapper alive
            // and lets removeListener find it by l to unregister it.
            LifecycleCallback.listeners()[l] = preferenceListener
        }
        if (executeImmediately) l.onVipChanged(isVipNow())
    }

    internal fun removeListener(l: VipListener) {
        LifecycleCallback.listeners().remove(l)?.also {
            prefs.unregisterOnSharedPreferenceChangeListener(it)
        }
    }

    fun observeVipStatus() = flow {
        val mutex = Mutex()
        // The value passed in is ignored; the callback only releases the lock so the loop emits a
        // fresh read from the preferences.
        val listener = VipListener { v -> if (mutex.isLocked) mutex.unlock() }
        try {
            addListener(listener)
            while (coroutineContext.isActive) {
                mutex.withLock {
                    emit(isVipNow())
                }
                // keep the lock, so the next round waits until the listener releases it
                mutex.lock()
            }
        } finally {
            // Runs when the collector cancels or stops, so the listener does not outlive
            // collection of the flow.
            removeListener(listener)
        }
    }

}
