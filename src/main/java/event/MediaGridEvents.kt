package event

import android.content.Intent

/** An item was added (type 0) to or removed (type 1) from a grid's selection. */
class MediaSelectedChangedEvent(val type: Int, val mediaItem: Any?)

/** Lets or stops the home pager's swiping (off while a grid drag-selects). */
class ViewPagerEnabledEvent(private val value: Boolean) {
    fun enabled(): Boolean = value
    fun isEnabled(): Boolean = value
}

/** The grids' content changed; shared-element callbacks are refreshed. */
class MediaRefreshEvent

/** A grid entered (true) or left (false) select mode: the event that the gallery home listens for. */
typealias MediaSelectModeEvent = SelectModeEvent

/** How many items are selected and whether that is all of them: the event that the gallery home listens for. */
typealias MediaCountEvent = SelectSizeEvent

/** A grid started scrolling by a drag-select. */
class MediaScrollStartEvent

/** The editor went back to the home screen; detail state is cleared. */
class EditorGo2HomeEvent

/** A detail screen closed; fromFragment names the grid that opened it. */
class DetailActivityFinishEvent(val fromFragment: String?, val isPending: Boolean = false)

/** Returned from a detail screen on an item; fromFragment names the grid that opened it. */
class ActivityReenterEvent(val fromFragment: String?, val mediaItem: Any?)

/** An activity result handed on to the fragments that listen. */
class ActivityResultEvent(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?,
    val fromFragment: String? = null,
    val isPending: Boolean = false
)
