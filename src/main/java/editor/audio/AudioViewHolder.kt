/*
 * Holds one audio-line row and pushes an AudioData's amplitude and selection state into it.
 */
package editor.audio

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.template.editor.data.AudioData
import com.fenvaro.template.editor.widget.AudioLineSeekbarItem

class AudioViewHolder(item: View) : RecyclerView.ViewHolder(item) {

    /**
     * The cast requires the item view to be an AudioLineSeekbarItem, which AudioLineAdapter always
     * creates. Any other view throws ClassCastException at construction.
     */
    private val audioLine = itemView as AudioLineSeekbarItem

    fun bind(audioData: AudioData) {
        audioLine.setAmplitude(audioData.amplitude)
        audioLine.setSelect(audioData.isSelect)
    }

}
