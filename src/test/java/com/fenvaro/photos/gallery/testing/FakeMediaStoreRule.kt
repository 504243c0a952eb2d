package com.fenvaro.photos.gallery.testing

import android.Manifest
import com.fenvaro.photos.gallery.data.MediaRepository
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test's own media: the app's MediaRepository is forgotten before and after the test, media
 * read permissions are granted and a fresh FakeMediaStore answers for MediaStore.
 */
class FakeMediaStoreRule : ExternalResource() {
    lateinit var store: FakeMediaStore

    override fun before() {
        MediaRepository.clearInstance()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        store = FakeMediaStore.install()
    }

    override fun after() = MediaRepository.clearInstance()
}
