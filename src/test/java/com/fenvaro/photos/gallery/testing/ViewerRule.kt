package com.fenvaro.photos.gallery.testing

import android.app.Activity
import android.content.Intent
import app.settings.Toggle
import com.fenvaro.photos.gallery.data.MediaRepository
import detail.DetailDataStore
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import testsupport.waitFor

/**
 * A gallery viewer screen's test: its own media ([media], as FakeMediaStoreRule), the screen started
 * with [open] and, after the test, closed (paused, stopped, destroyed); the viewers' shared item list and
 * position (DetailDataStore, kept across tests: a position 1 an earlier viewer left opens the next one on its second page) are cleared before and after.
 */
class ViewerRule : TestRule {
    val media = FakeMediaStoreRule()
    val store: FakeMediaStore get() = media.store
    private var controller: ActivityController<*>? = null

    /** Starts the screen (created, started, resumed, shown) with the intent. */
    fun <A : Activity> open(type: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(type, intent).also { controller = it }.setup().get()

    /**
     * Reads the device's media as the app does at start and waits until that read's change notices
     * are over (none for 2 s), so a screen opened next gets no notice of its own to load on.
     */
    fun readMediaAtStart() {
        val notices = Notices().also { EventBus.getDefault().register(it) }
        runBlocking { MediaRepository.getInstance(RuntimeEnvironment.getApplication()).getAlbumsByMediaType(1) }
        waitFor { System.currentTimeMillis() - notices.last > 2000 }
        EventBus.getDefault().unregister(notices)
    }

    class Notices {
        @Volatile var last = System.currentTimeMillis()
        @Volatile var count = 0
        @Subscribe fun onChanged(event: Toggle) { last = System.currentTimeMillis(); count++ }
    }

    override fun apply(base: Statement, description: Description): Statement = media.apply(object : Statement() {
        override fun evaluate() {
            forget()
            try {
                base.evaluate()
            } finally {
                controller?.pause()?.stop()?.destroy()
                controller = null
                forget()
            }
        }
    }, description)

    private fun forget() {
        DetailDataStore.allItems().value = null
        DetailDataStore.position().value = 0
    }
}
