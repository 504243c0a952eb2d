package resources

/** The simple template editor's play button pictures (ImageStateCollector): Play while paused, Pause while playing. */
object Icons {
    @JvmField val playIcon = R.drawable.template_ic_play
    @JvmField val pauseIcon = R.drawable.template_ic_pause
}
