package scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** The app's process-wide coroutine scope. */
object AppScope {
    private val scope = CoroutineScope(SupervisorJob())

    fun get(): CoroutineScope = scope
}
