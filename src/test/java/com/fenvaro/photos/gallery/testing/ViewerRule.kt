package com.fenvaro.photos.gallery.testing

import android.app.Activity
import android.content.Intent
import detail.DetailDataStore
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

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
