package resources

/** View ids the timeline's track rows look up (app.timeline4.TrackAdapter). */
object Ids {
    @JvmField val trackView = R.id.trackView
}
