/*
 * What the full template editor's waveform strip (template.editor.widget.AudioLineSeekbar) reports:
 * a drag starting and stopping, and the time under its start edge while it moves.
 */
package listener

import com.fenvaro.template.editor.widget.AudioLineSeekbar

interface ProgressChangeListener {
    /** [progress] is the time (in the seekbar's clip units) at the strip's start edge. */
    fun onProgressChanged(view: AudioLineSeekbar, progress: Long)

    fun onScrollStarted(view: AudioLineSeekbar)

    fun onScrollStopped(view: AudioLineSeekbar)
}
