package statistics

import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Reporting this device to the statistics server (the stand-in server answers status 200): once a day, kept in its database. */
@RunWith(RobolectricTestRunner::class)
class StatisticsHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = StatisticsDatabase(app, null)

    @After
    fun close() = db.close()

    @Test
    fun theFirstReportStoresTheUser_andLaterOnesThatDaySendNothing() {
        assertFalse(app.reportUser(db, ""))
        assertTrue(db.userDao().all.isEmpty())

        assertTrue(app.reportUser(db, "install-1"))
        val user = db.userDao().all.single()
        assertEquals("install-1", user.nickname)
        assertTrue(user.uploadTime > 0)

        // Same day: answered without a request; the stored upload time stays.
        assertTrue(app.reportUser(db, "install-1"))
        assertEquals(listOf(user.userId to user.uploadTime), db.userDao().all.map { it.userId to it.uploadTime })
    }
}
