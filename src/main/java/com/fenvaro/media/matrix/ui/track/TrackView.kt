package com.fenvaro.media.matrix.ui.track

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * One track row under the timeline (written for app.timeline4.TrackAdapter): a horizontal list of
 * the track's segments, each placed at its time by the track's decoration.
 */
class TrackView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        overScrollMode = OVER_SCROLL_NEVER
    }
}
