package fenvaro.iab.lib.core.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** The billing library's process-wide scope, for work that outlives any screen. */
object ScopeHolder {
    private val scope = CoroutineScope(SupervisorJob())

    fun scope(): CoroutineScope = scope
}
