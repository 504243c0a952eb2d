package res

import com.fenvaro.photos.gallery.simple.R

/** Menu items of the camera's detail viewer. */
object MenuIds {
    /** Back to the camera home. */
    @JvmField val fullScreen = R.id.menu_full_screen
}
