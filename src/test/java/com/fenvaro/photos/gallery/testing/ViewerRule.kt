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
 * with [open] and, after the test, closed (paused, stopped, destroyed) and the viewers' shared item list cleared.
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
            try {
                base.evaluate()
            } finally {
                controller?.pause()?.stop()?.destroy()
                controller = null
                DetailDataStore.allItems().value = null
            }
        }
    }, description)
}
