package photos

import android.os.Bundle
import com.fenvaro.photos.gallery.common.lib.ui.photos.PhotosFragment

/**
 * The gallery home's photos tab, with the home's arguments: the app's own timeline page
 * (app.gallery.fragments.PhotosFragment, whose newInstance takes the same bundle).
 */
object PhotosFactory {
    @JvmStatic
    fun create(arguments: Bundle?): PhotosFragment = app.gallery.fragments.PhotosFragment.newInstance(arguments)
}
