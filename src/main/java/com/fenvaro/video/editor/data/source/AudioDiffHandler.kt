/*
 * Receives diff callbacks for Audio items and sorts them into two lists owned by the caller. Items
 * passed to onRemoved go into added, items passed to onInserted go into changed, and items passed
 * to onChanged are dropped.
 */
package com.fenvaro.video.editor.data.source

import diff.DiffCallbackListener
import com.fenvaro.video.editor.data.bean.remote.Audio

class AudioDiffHandler(
    private val added: MutableList<Audio>,
    private val changed: MutableList<Audio>
) : DiffCallbackListener<Any> {

    override fun onRemoved(item: Any) {
        collectAdded(item as Audio)
    }

    override fun onInserted(item: Any) {
        collectChanged(item as Audio)
    }

    override fun onChanged(item: Any) {
        collectUnchanged(item as Audio)
    }

    fun collectChanged(item: Audio) {
        this.changed.add(item)
    }

    // Unchanged items need no action
    fun collectUnchanged(item: Audio) {
    }

    fun collectAdded(item: Audio) {
        added.add(item)
    }
}
