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
 * media read permissions are granted and a fresh FakeMediaStore answers for MediaStore.
 */
class FakeMediaStoreRule : ExternalResource() {
    lateinit var store: FakeMediaStore

    override fun before() {
        forget()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        store = FakeMediaStore.install()
    }

    override fun after() = forget()

    private fun forget() {
        MediaRepository.clearInstance()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }
}
