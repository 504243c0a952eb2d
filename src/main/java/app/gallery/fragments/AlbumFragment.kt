/*
 * Subclasses the same base photos fragment and reloads media with the current group mode, filter
 * and sort order, but without the restricted flag that PhotosFragment passes.
 */
package app.gallery.fragments

import android.os.Bundle

class AlbumFragment : com.fenvaro.photos.gallery.common.lib.ui.photos.PhotosFragment() {
    companion object {
        fun newInstance(bundle: Bundle?): AlbumFragment {
            val fragment = AlbumFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun refreshData() {
        galleryViewModel.loadMedia(groupMode, true, false, getMediaFilter(), getSortOrder())
    }
}
