package listener

/** Told when the file manager home's pages are in place (its host then builds the tabs for them). */
interface HomeCallback {
    fun onAttached()
}
