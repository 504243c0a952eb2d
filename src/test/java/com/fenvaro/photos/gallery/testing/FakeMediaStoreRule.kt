package com.fenvaro.photos.gallery.testing

import android.Manifest
import com.fenvaro.photos.gallery.data.MediaRepository
import org.greenrobot.eventbus.EventBus
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test's own media: the app's MediaRepository and the shared EventBus are forgotten before and
 * after the test (a screen an earlier test left registered would reload on this test's media
 * events, and a bus whose main poster an earlier test's looper reset left busy delivers nothing),
 * the gallery's database and the app's preferences (one object kept for the first application) are forgotten too, media read permissions are granted and a fresh FakeMediaStore answers for MediaStore.
 */
class FakeMediaStoreRule : ExternalResource() {
    lateinit var store: FakeMediaStore

    override fun before() {
        forget()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        store = FakeMediaStore.install()
        // The repository is built for this test's application now: an earlier test's screen may
        // still ask for it from a background job (a reload), which would otherwise build it on
        // that test's application and database.
        val app = RuntimeEnvironment.getApplication()
        val context = MediaRepository::class.java.getDeclaredField("context").apply { isAccessible = true }
        while (context.get(MediaRepository.getInstance(app)) !== app) forget()
    }

    override fun after() = forget()

    /** Brings the repository's lists up to the store now (an earlier test's background job may still be loading). */
    fun loadNow() {
        kotlinx.coroutines.runBlocking { MediaRepository.getInstance(RuntimeEnvironment.getApplication()).getAllMedia() }
    }

    private fun forget() {
        MediaRepository.clearInstance()
        // The gallery's database belongs to one application: a test's media rows (ids from 1) must
        // not meet an earlier test's stored rows.
        com.fenvaro.photos.gallery.data.db.AppMediaDatabase::class.java.getDeclaredField("instance")
            .apply { isAccessible = true }.set(null, null)
        app.preferences.AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }
}
