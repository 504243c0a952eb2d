package widget

import com.fenvaro.template.editor.widget.AudioLineSeekbar

/**
 * The music clip page's names for the waveform strip's drag events: a drag starting and finishing
 * (the strip reports them as listener.ProgressChangeListener's scroll start and stop).
 */
interface ProgressChangeListener : listener.ProgressChangeListener {
    fun onProgressStarted(view: AudioLineSeekbar)
    fun onProgressFinished(view: AudioLineSeekbar)

    override fun onScrollStarted(view: AudioLineSeekbar) = onProgressStarted(view)
    override fun onScrollStopped(view: AudioLineSeekbar) = onProgressFinished(view)
}
