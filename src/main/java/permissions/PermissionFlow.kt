package permissions

import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runtime permissions as a flow. [request] emits one [PermissionState]: at once when everything
 * is granted already, else after the system dialog answers. Requests go through the activity's
 * ActivityResultRegistry with a key of their own, so a flow can be made at any point of the
 * activity's or fragment's life. [scope] is the owner's lifecycle scope.
 */
class PermissionFlow(
    private val activityProvider: () -> ComponentActivity,
    private val owner: LifecycleOwner
) {
    private var lastState: PermissionState? = null
    private val results = MutableSharedFlow<ActivityResult>(extraBufferCapacity = 4)

    fun scope(): CoroutineScope = owner.lifecycleScope

    /** The activity the requests go through. */
    val activity: ComponentActivity get() = activityProvider()

    fun request(vararg permissions: String): Flow<PermissionState> = callbackFlow {
        val activity = activityProvider()
        val asked = permissions.toList()
        val granted = asked.associateWith {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        if (granted.values.all { it }) {
            val state = PermissionState(granted, false)
            lastState = state
            trySend(state)
            close()
            awaitClose { }
            return@callbackFlow
        }
        val launcher = activity.activityResultRegistry.register(
            "permissions#" + counter.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            val answers = asked.associateWith { result[it] ?: granted[it] ?: false }
            val rationale = answers.filterValues { !it }.keys.any { activity.shouldShowRequestPermissionRationale(it) }
            val state = PermissionState(answers, rationale)
            lastState = state
            trySend(state)
            close()
        }
        launcher.launch(asked.toTypedArray())
        awaitClose { launcher.unregister() }
    }

    /** True when the last request was refused and the system will not ask again. */
    fun isPermanentlyDenied(): Boolean = lastState?.let { !it.isGranted() && !it.shouldShowRationale() } ?: false

    /** Starts an activity (e.g. the app's settings page) whose result [observeActivityResult] gets. */
    fun launchForResult(intent: Intent) {
        val activity = activityProvider()
        var launcher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(
            "permissions-result#" + counter.incrementAndGet(),
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            results.tryEmit(result)
            launcher?.unregister()
        }
        launcher.launch(intent)
    }

    /** Hands every result of [launchForResult] to [callback]; suspends until the scope ends. */
    suspend fun observeActivityResult(callback: (ActivityResult) -> Unit) {
        results.collect { callback(it) }
    }

    private companion object {
        val counter = AtomicInteger()
    }
}
