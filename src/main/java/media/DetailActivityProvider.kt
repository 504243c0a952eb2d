package media

import listener.MediaFragmentCallback

/**
 * A gallery screen's activity: whether it picks media, and (as the grids' MediaFragmentCallback)
 * which activity shows a tapped item.
 */
interface DetailActivityProvider : MediaFragmentCallback {
    fun isPickMode(): Boolean
}
