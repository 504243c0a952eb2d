/*
 * Receives diff callbacks for AudioGroup items and sorts them into two caller-owned lists:
 * onRemoved items go to added, onInserted items to changed, and onChanged items are dropped. Each
 * cast throws ClassCastException for an item that is not an AudioGroup.
 */
package com.fenvaro.video.editor.data.source

import diff.DiffCallbackListener
import com.fenvaro.video.editor.data.bean.remote.AudioGroup

class AudioGroupDiffHandler(
    private val added: MutableList<AudioGroup>,
    private val changed: MutableList<AudioGroup>
) : DiffCallbackListener<Any> {

    override fun onRemoved(item: Any) {
        collectAdded(item as AudioGroup)
    }

    override fun onInserted(item: Any) {
        collectChanged(item as AudioGroup)
    }

    override fun onChanged(item: Any) {
        collectUnchanged(item as AudioGroup)
    }

    fun collectChanged(item: AudioGroup) {
        this.changed.add(item)
    }

    // Unchanged items need no action
    fun collectUnchanged(item: AudioGroup) {
    }

    fun collectAdded(item: AudioGroup) {
        added.add(item)
    }
}
