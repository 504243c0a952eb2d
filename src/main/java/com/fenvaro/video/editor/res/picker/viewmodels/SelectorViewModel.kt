/*
 * Holds a SelectedItemsTracker for the picker's screens and clears its selection when the view
 * model is cleared, but only if releaseOnCleared was set.
 */
package com.fenvaro.video.editor.res.picker.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import gallery.adapters.SelectedItemsTracker

class SelectorViewModel(application: Application, val selector: SelectedItemsTracker) :
    AndroidViewModel(application) {

    var releaseOnCleared = false

    /** The shared selection, under the name the picker's fragments use. */
    @JvmName("selectorOf")
    fun getSelector(): SelectedItemsTracker = selector

    override fun onCleared() {
        super.onCleared()
        if (releaseOnCleared) selector.clearSelection()
    }
}
