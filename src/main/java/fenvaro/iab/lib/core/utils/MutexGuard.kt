/*
 * Gate that holds coroutines in withMutex() until disable() is called; afterwards, calls return at
 * once without touching the mutex.
 */
package fenvaro.iab.lib.core.utils

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Starts locked: withMutex() suspends until disable() releases the mutex.
class MutexGuard {

    private val mutex = Mutex(true)

    private var enabled = true

    suspend fun withMutex() {
        if (!enabled) return
        mutex.withLock { }
    }

    fun disable() {
        if (!enabled) return
        synchronized(this) {
            // Rechecked under the lock so two callers cannot both unlock, which would throw.
            if (!enabled) return
            enabled = false
            mutex.unlock()
        }
    }

}
