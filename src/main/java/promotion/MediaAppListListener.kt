package promotion

/** Told when the cross-promotion list of other apps has been read (see [AppUtils.loadAppList]). */
interface MediaAppListListener {
    /** [result] is the list read; true when the listener took it. */
    fun onMediaListSelected(result: ArrayList<*>?): Boolean
}
