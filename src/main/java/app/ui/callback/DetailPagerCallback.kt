package app.ui.callback

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * What a detail page (DetailItemFragment) tells the pager that hosts it, and asks it: playback
 * state, the media's size once known, taps that toggle full screen, the first item's load (for
 * the shared-element enter transition) and the pager's display settings. The pager
 * (AbstractDetailFragment) overrides what it handles; the rest do nothing.
 */
abstract class DetailPagerCallback {
    open fun onPlayCompleted() {}
    open fun onPlayPaused() {}
    open fun onPlayStarted() {}
    open fun onPlayStopped() {}
    open fun onProgress(position: Long, duration: Long) {}
    open fun onSizeResolved(width: Int, height: Int) {}
    open fun onToggle() {}
    open fun onItemLoaded(mediaItem: MediaItem) {}
    open fun isLoading(): Boolean = false
    open fun isPlaying(): Boolean = false
    open fun isFullScreen(): Boolean = false
    open fun getDisplayOrientation(): Int = 1

    // The names a page uses for the same events.
    open fun onImageLoaded(mediaItem: MediaItem) = onItemLoaded(mediaItem)
    open fun onSizeChanged(width: Int, height: Int) = onSizeResolved(width, height)
    open fun onTap() = onToggle()
    open fun onVideoPaused() = onPlayPaused()
    open fun onPlaybackStopped() = onPlayStopped()
    open fun onPlaybackCompleted() = onPlayCompleted()
    open fun onVideoReady() = onPlayStarted()

    /** A zoomed-in image takes taps for itself. */
    open fun isZoomed(): Boolean = false
    open fun isMuted(): Boolean = false
    open fun isLooping(): Boolean = false

    /** 0 small thumbnails, 2 full-size, anything else a medium preview. */
    open fun getDisplayMode(): Int = 1
}
