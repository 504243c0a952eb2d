/*
 * Turns content-change callbacks into one debounced reload that releases the data source. Each
 * onChange cancels any pending reload message and posts a new one a second later, so a burst of
 * changes ends in a single release. A process-wide flag set through setSelfChange skips that
 * release.
 */
package com.fenvaro.photos.gallery.data.store

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.utils.Logger

internal class MediaStoreObserver(
    private val dataSourceContract: StoreDataSource,
    handler: Handler,
) : ContentObserver(handler) {

    /**
     * This main-looper handler does the debouncing, separate from the constructor handler given to
     * ContentObserver.
     */
    private val handler = Handler(Looper.getMainLooper(), ::handleMessage)

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        Logger.logInfo(
            "MediaStoreObserver",
            "onChange: selfChange = ${Companion.selfChange}, uri = $uri"
        )
        sendMessage()
    }

    // Debounces bursts of changes into a single delayed reload.
    private fun sendMessage() {
        handler.apply {
            removeMessages(MSG_ON_RELOAD_ALL)
            sendEmptyMessageDelayed(MSG_ON_RELOAD_ALL, 1000)
        }
    }

    private fun handleMessage(msg: Message): Boolean {
        // The flag is read when the delayed message runs, not when the change arrived.
        if (msg.what == MSG_ON_RELOAD_ALL && !selfChange) {
            dataSourceContract.release()
            Logger.logInfo("MediaStoreObserver", "onReloadAll")
        }
        return true
    }

    companion object {

        // While set, pending reloads are skipped.
        private var selfChange = false

        fun setSelfChange(selfChange: Boolean) {
            Companion.selfChange = selfChange
        }
    }
}

/**
 * removeMessages matches on this code, so it must stay unique within this handler.
 */
private const val MSG_ON_RELOAD_ALL = 134
