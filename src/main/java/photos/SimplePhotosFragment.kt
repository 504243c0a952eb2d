package photos

import androidx.fragment.app.FragmentActivity
import com.fenvaro.photos.gallery.common.lib.ui.photos.PhotosFragment

/** The file manager home's photos page: the gallery timeline with its host activity's extras. */
class SimplePhotosFragment : PhotosFragment() {
    companion object {
        fun newInstance(activity: FragmentActivity): SimplePhotosFragment =
            SimplePhotosFragment().apply { arguments = activity.intent?.extras }
    }
}
