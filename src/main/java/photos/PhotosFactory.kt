package photos

import android.os.Bundle
import com.fenvaro.photos.gallery.common.lib.ui.photos.PhotosFragment

/** The gallery home's photos tab, with the home's arguments. */
object PhotosFactory {
    @JvmStatic
    fun create(arguments: Bundle?): PhotosFragment = PhotosFragment().apply { this.arguments = arguments }
}
