package com.fenvaro.photos.gallery.simple

/** Drawables of the album picker's bar and its selection dialog. */
object DrawableRes {
    @JvmField val iconBack = R.drawable.gallery_ic_back
    @JvmField val iconClose = R.drawable.gallery_picker_ic_close
    @JvmField val dialogBackground = R.drawable.gallery_picker_dialog_bg
}
