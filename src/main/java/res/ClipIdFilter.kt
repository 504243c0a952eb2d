package res

import resources.R

/** Style ids of the timeline seekbars' thumbnail strips. */
object ClipIdFilter {
    @JvmField val overlayThumbViewStyle = R.style.TimeLineOverlayThumbView
}
