package callback

/**
 * The albums tab's select bar (SelectAlbumControlBar) in the album screen's names: rename and
 * delete ask first (onRenameRequested, onDeleteRequested); onDeleteConfirmed deletes the
 * selected albums at once.
 */
interface AlbumOperationCallback : SelectAlbumCallback {
    fun onDeleteRequested()
    fun onRenameRequested()
    fun onDeleteConfirmed()

    override fun onRename() = onRenameRequested()
    override fun onDelete() = onDeleteRequested()
    override fun onMarkTop() {}
}
