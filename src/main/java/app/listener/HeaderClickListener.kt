package app.listener

/** The action link of a timeline's header row was tapped (written for timeline.TimeLineAdapter). */
interface HeaderClickListener {
    fun onHeaderClick()
}
