package callback

/** The albums tab's selection bar: rename the selected album, delete the selection, pin or unpin one album. */
interface SelectAlbumCallback {
    fun onRename()
    fun onDelete()
    fun onMarkTop()
}
