package timeline

import com.fenvaro.template.editor.widget.ClipTimeLineSeekbar

/** Puts a source video on the crop page's timeline: its path and whole length (µs). */
fun ClipTimeLineSeekbar.bindTimeLine(path: String, sourceDuration: Long) {
    sourcePath = path
    this.sourceDuration = sourceDuration
}
