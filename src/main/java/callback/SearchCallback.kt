package callback

/** The photos timeline's search bar was tapped. */
interface SearchCallback {
    fun onSearchClick()
}
