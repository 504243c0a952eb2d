package resources

/** Layouts of the timeline's track rows (app.timeline4.TrackAdapter). */
object Layouts {
    @JvmField val itemTrack = R.layout.item_track
}
