package listener

/** The file manager home's activity: its tabs are built once the home's pager has its pages. */
interface TabSetupListener : HomeCallback {
    fun onTabsReady()

    override fun onAttached() = onTabsReady()
}
