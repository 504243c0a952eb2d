package res

import com.fenvaro.photos.gallery.simple.R

/** The gallery detail screens' themes (dark or light, as the device setting asks). */
object ThemeIds {
    @JvmField val MEDIA_LIGHT = R.style.GalleryTheme_Light
    @JvmField val MEDIA_DARK = R.style.GalleryTheme_Dark
    /** The camera's detail viewer (LibCameraDetailActivity). */
    @JvmField val CAMERA_LIGHT = R.style.GalleryTheme_Light
    @JvmField val CAMERA_DARK = R.style.GalleryTheme_Dark
    /** The file manager's detail viewer (LibFileManagerDetailActivity). */
    @JvmField val FILE_MANAGER_LIGHT = R.style.GalleryTheme_Light
    @JvmField val FILE_MANAGER_DARK = R.style.GalleryTheme_Dark
}
