package com.fenvaro.video.editor.common.ui.bottom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineSeekbar
import com.fenvaro.video.editor.common.ui.R

/**
 * The home panel's views (written for HomeBottomFragment, layout home_bottom_panel): transport and
 * undo/redo row, the main-track timeline (or the long-press arrange list over it) and the tool strip.
 */
class HomeBottomBinding private constructor(val root: View) {
    val playButton: ImageView = root.findViewById(R.id.home_play_button)
    val currentTimeTextView: TextView = root.findViewById(R.id.home_current_time)
    val totalDurationTextView: TextView = root.findViewById(R.id.home_total_duration)
    val undoButton: ImageView = root.findViewById(R.id.home_undo_button)
    val redoButton: ImageView = root.findViewById(R.id.home_redo_button)
    val timeLineLayout: FrameLayout = root.findViewById(R.id.home_timeline_layout)
    val timeLineSeekbar: TimeLineSeekbar = root.findViewById(R.id.home_timeline_seekbar)
    val timeLineLongPressHintTextView: TextView = root.findViewById(R.id.home_long_press_hint)
    val clipArrangeContainer: FrameLayout = root.findViewById(R.id.home_arrange_container)
    val clipArrangeList: RecyclerView = root.findViewById(R.id.home_arrange_list)
    val hintTextUndoRedo: TextView = root.findViewById(R.id.home_undo_redo_hint)
    val featureList: RecyclerView = root.findViewById(R.id.home_feature_list)
    /** Opens the sticker and text hub (StickerTextBottomFragment). */
    val stickerTextButton: TextView = root.findViewById(R.id.home_sticker_text_button)

    /** The same views under the names the history collectors use. */
    val homeTimeLineSeekbar: TimeLineSeekbar get() = timeLineSeekbar
    val timeDuration: TextView get() = totalDurationTextView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): HomeBottomBinding =
            HomeBottomBinding(inflater.inflate(R.layout.home_bottom_panel, parent, attach))
    }
}

/** Scrolls the list to its last item. */
internal fun RecyclerView.scrollToEnd() {
    val count = adapter?.itemCount ?: 0
    if (count > 0) scrollToPosition(count - 1)
}
