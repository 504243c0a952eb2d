package testsupport

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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
