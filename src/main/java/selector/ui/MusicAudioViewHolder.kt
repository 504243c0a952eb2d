/*
 * Holds one MusicAudioLineSeekbarItem and copies an entry's amplitude and selection flag onto it
 * when bound.
 */
package selector.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.music.selector.data.MusicAudioData
import com.fenvaro.music.selector.widget.MusicAudioLineSeekbarItem

class MusicAudioViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    /**
     * The cast requires the view passed in to be a MusicAudioLineSeekbarItem.
     */
    private val seekbar = itemView as MusicAudioLineSeekbarItem
    fun bind(audioData: MusicAudioData) {
        seekbar.setAmplitude(audioData.amplitude)
        seekbar.setSelect(audioData.isSelect)
    }
}
