package resources

/** Texts of the album picker (pick media to add to or remove from an album). */
object Strings {
    @JvmField val albumTips = R.string.gallery_picker_album_tips
    @JvmField val pickerTitle = R.string.gallery_picker_title
    @JvmField val removeFrom = R.string.gallery_picker_remove_from
    @JvmField val addTo = R.string.gallery_picker_add_to
    @JvmField val progressTitle = R.string.gallery_picker_progress
    @JvmField val videoSingleTips = R.string.gallery_picker_video_single
    @JvmField val videoPluralTips = R.string.gallery_picker_video_plural
    @JvmField val imageSingleTips = R.string.gallery_picker_image_single
    @JvmField val imagePluralTips = R.string.gallery_picker_image_plural
    @JvmField val mixedTips = R.string.gallery_picker_mixed
}
