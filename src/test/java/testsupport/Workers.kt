package testsupport

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.startup.AppInitializer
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
        // An instance an earlier test's app started (and no rule forgot) runs its works on that app's executors.
        forgetWorkManager()
        WorkManager.initialize(app, Configuration.Builder().build())
    }

    override fun after() = forgetWorkManager()
}

/** The device gets a validated internet connection, which the works' CONNECTED constraint waits for. */
fun goOnline() {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}

/** WorkManager's process-wide instance forgotten (it outlives a test's application). */
fun forgetWorkManager() {
    for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
        WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}

/**
 * The app started anew, as the system starts it, online: androidx.startup's and WorkManager's
 * process-wide instances (left by an earlier test's application) are forgotten, then the manifest's
 * start-up provider runs its initializers.
 */
fun restartApp() {
    forgetStartup()
    goOnline()
    startEditorProviders()
}

/**
 * The double-tap guard's last click (common.ClickUtils, process-wide) forgotten, as a new app process has none:
 * each test's clock starts afresh while the process keeps the static, so an earlier test's click, later on its
 * clock, refused this test's taps until the clock passed it by 500 ms.
 */
fun forgetClicks() {
    common.ClickUtils::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, 0L)
}

/** androidx.startup's and WorkManager's process-wide instances forgotten. */
fun forgetStartup() {
    AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    forgetWorkManager()
}
