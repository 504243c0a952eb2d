package com.fenvaro.music.selector.ui.online

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayoutManager that survives RecyclerView's "inconsistency detected" crash when the
 * list changes under a layout pass (the waveform list is replaced while it scrolls): that layout
 * pass is skipped and the next one draws the new list.
 */
class FixCrashLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.w("FixCrashLinearLayoutManager", "layout skipped", e)
        }
    }
}
