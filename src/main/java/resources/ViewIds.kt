package resources

import com.fenvaro.photos.gallery.simple.R

/** Views of the albums tab's selection bar (R values of the gallery layouts). */
object ViewIds {
    @JvmField val renameLayout = R.id.gallery_rename_layout
    @JvmField val renameView = R.id.gallery_rename_view
    @JvmField val deleteLayout = R.id.gallery_album_delete_layout
    @JvmField val deleteView = R.id.gallery_album_delete_view
    @JvmField val markTopLayout = R.id.gallery_mark_top_layout
    @JvmField val markTopView = R.id.gallery_mark_top_view

    // The detail page's bottom bar (GalleryDetailBottomControlBar).
    @JvmField val favoriteLayout = R.id.gallery_favorite_layout
    @JvmField val favoriteView = R.id.gallery_favorite_view
    @JvmField val restoreLayout = R.id.gallery_restore_layout
    @JvmField val unlockLayout = R.id.gallery_unlock_layout
    @JvmField val editAdLayout = R.id.gallery_edit_ad_layout
    @JvmField val rotateIcon = R.id.gallery_rotate_icon

    // Timeline seekbar (part video-core).
    @JvmField val ivFrames = R.id.iv_frames
    @JvmField val tvTimestamp = R.id.tv_timestamp
}
