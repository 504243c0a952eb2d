package resources

import com.fenvaro.photos.gallery.simple.R

/** Drawables of the gallery detail page's bottom bar. */
object DrawableIds {
    // The art filter panel (ArtFilterFragment): the light theme's back arrow, the "original" item.
    @JvmField val ic_title_back = resources.R.drawable.photo_editor_ic_title_back
    @JvmField val ic_filter_original = resources.R.drawable.photo_editor_ic_filter_original

    @JvmField val rotate = R.drawable.gallery_ic_rotate

    // The simple template editor's music list (cover placeholder, slot backgrounds and icons) and
    // its video crop page's play button.
    @JvmField val placeholder = resources.R.drawable.template_music_placeholder
    @JvmField val selectedBackground = resources.R.drawable.template_music_selected_bg
    @JvmField val unselectedBackground = resources.R.drawable.template_music_unselected_bg
    @JvmField val itemBackground = resources.R.drawable.template_music_item_bg
    @JvmField val downloadPlaceholder = resources.R.drawable.template_music_none
    @JvmField val localPlaceholder = resources.R.drawable.template_music_local
    @JvmField val playIcon = resources.R.drawable.template_ic_play
    @JvmField val pauseIcon = resources.R.drawable.template_ic_pause
}
