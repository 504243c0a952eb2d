/*
 * Subclasses the base photos fragment so that a media reload passes a restricted flag. The flag is
 * set only on Android 14 or later when AdPolicy.isGranted returns false. newInstance attaches the
 * given bundle as arguments.
 */
package app.gallery.fragments

import android.os.Bundle
import app.ads.AdPolicy
import app.utils.CommonUtils

class PhotosFragment : com.fenvaro.photos.gallery.common.lib.ui.photos.PhotosFragment() {

    companion object {
        fun newInstance(bundle: Bundle?): PhotosFragment {
            val fragment = PhotosFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getInitialMode(): Int {
        return -1
    }

    override fun refreshData() {
        val isAndroid14 = CommonUtils.isAndroid14OrLater()
        // requireContext throws if the fragment is detached. On older Android the &&
        // short-circuits, so AdPolicy is never queried there.
        val isConsentMissing = isAndroid14 && !AdPolicy.isGranted(requireContext(), false)
        galleryViewModel.loadMedia(groupMode, true, false, getMediaFilter(), getSortOrder(), restricted = isConsentMissing)
    }
}
