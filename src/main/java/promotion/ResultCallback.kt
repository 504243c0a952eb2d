package promotion

/** A home screen told the cross-promotion list (AppUtils.initialize); true when it took the list. */
interface ResultCallback : MediaAppListListener {
    fun onResult(result: ArrayList<*>): Boolean

    override fun onMediaListSelected(result: ArrayList<*>?): Boolean = onResult(result ?: ArrayList<Any>())
}
