package testsupport

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.UUID
import java.util.concurrent.Executors

/** Parameters for a worker that a test runs itself (doWork), with the given input data. */
fun workerParameters(input: Data = Data.EMPTY) = WorkerParameters(
    UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
    Executors.newSingleThreadExecutor(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
    WorkerFactory.getDefaultWorkerFactory(),
    { _, _, _ -> throw UnsupportedOperationException("no progress here") },
    { _, _, _ -> throw UnsupportedOperationException("no foreground here") }
)

/**
 * WorkManager started for the test (as androidx.startup starts it in the app) and forgotten after it:
 * it lives on in the JVM, and later tests start it themselves. [online]: the device has a validated
 * internet connection, which the works' CONNECTED constraint waits for.
 */
class WorkManagerRule(private val online: Boolean = false) : ExternalResource() {
    override fun before() {
        val app = RuntimeEnvironment.getApplication()
        if (online) goOnline()
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
    }

    override fun after() = forgetWorkManager()
}

/** The device has a validated internet connection, which the works' CONNECTED constraint waits for. */
fun goOnline() {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}

/** WorkManager forgotten: the next start (or WorkManager.initialize) sets it up afresh. */
fun forgetWorkManager() {
    for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
        WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}
