package testsupport

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.Future

/** Runs the main looper's due work, its clock 20 ms on. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

/** Runs the main looper until the check holds or the seconds are over; tells whether it holds. */
fun waitFor(seconds: Int = 20, check: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + seconds * 1000L
    while (!check() && System.currentTimeMillis() < deadline) {
        Thread.sleep(20)
        idle()
    }
    return check()
}

/** As waitFor, and fails the test, naming what it waited for, when the time is over. */
fun waitFor(what: String, seconds: Int = 20, check: () -> Boolean) {
    assertTrue("timed out waiting for $what", waitFor(seconds, check))
}

/** Runs the main looper (its clock 50 ms a turn) until [get] gives a value, and returns it; fails, naming what, after the seconds. */
fun <T> await(what: String, seconds: Int = 20, get: () -> T?): T {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        get()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

/** Waits (at most 20 s) for a future on a worker thread (Glide's get() refuses the main thread) while the main looper runs. */
fun <T> awaitOffMain(future: Future<T>): Result<T> {
    var result: Result<T>? = null
    val worker = Thread { result = runCatching { future.get() } }
    worker.start()
    val deadline = System.currentTimeMillis() + 20_000
    while (worker.isAlive && System.currentTimeMillis() < deadline) {
        idle()
        Thread.sleep(10)
    }
    return result!!
}
