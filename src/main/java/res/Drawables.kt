package res

import videoeditor.videomaker.video.master.R

/** Drawable ids the code names through this holder. */
object Drawables {
    /** Texture of the old-photo engine effect. */
    @JvmField
    val oldPhoto = R.drawable.old_photo

    /** Icons of the gallery's search result rows: all media, images, videos. */
    @JvmField
    val iconAll = com.fenvaro.photos.gallery.simple.R.drawable.gallery_ic_search_all
    @JvmField
    val iconImage = com.fenvaro.photos.gallery.simple.R.drawable.gallery_ic_search_image
    @JvmField
    val iconVideo = com.fenvaro.photos.gallery.simple.R.drawable.gallery_ic_search_video

    /** Shown while a shop sticker's thumbnail loads. */
    @JvmField
    val stickerPlaceholder = R.drawable.photo_editor_sticker_placeholder

    /** Shown while a shop group's cover loads (the shop's group list). */
    @JvmField
    val thumbnailPlaceholder = R.drawable.shop_list_placeholder

    /** The default colour cell, checked and not (app.adapters.ColorAdapter). */
    @JvmField
    val checkedDefault = R.drawable.pe_catbg_checked_default
    @JvmField
    val uncheckedDefault = R.drawable.pe_catbg_unchecked_default
}
