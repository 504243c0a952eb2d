package resources

/** View ids the timeline's track rows look up (app.timeline4.TrackAdapter). */
object Ids {
    @JvmField val trackView = R.id.trackView
    /** The gallery home's fragment frame (LibCameraHomeActivity). */
    @JvmField val fragment_container = R.id.fragment_container
}
