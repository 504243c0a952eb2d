/*
 * Shows MusicAudioData entries as MusicAudioLineSeekbarItem bars, diffed by the shared
 * MusicAudioDiffCallback. The last position gets view type 1 and only those views receive the
 * stored width ratio, which is read when a view is created.
 */
package selector.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.music.selector.data.MusicAudioData
import com.fenvaro.music.selector.widget.MusicAudioLineSeekbarItem

class MusicAudioAdapter : ListAdapter<MusicAudioData, MusicAudioViewHolder>(DIFF_CALLBACK) {
    private var widthRatio = 1f

    override fun getItemViewType(position: Int): Int {
        // With 5 items, position 4 is type 1 and positions 0 to 3 are type 0.
        return if (position == itemCount - 1) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicAudioViewHolder {
        return if (viewType == 1) {
            val seekbarItem = MusicAudioLineSeekbarItem(parent.context).apply {
                setWidthRatio(this@MusicAudioAdapter.widthRatio)
            }
            MusicAudioViewHolder(seekbarItem)
        } else {
            MusicAudioViewHolder(MusicAudioLineSeekbarItem(parent.context))
        }
    }

    fun setWidthRatio(widthRatio: Float) {
        // Only last-item views created after this call pick up the new ratio; views already
        // created keep theirs.
        this.widthRatio = widthRatio
    }

    override fun onBindViewHolder(holder: MusicAudioViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    companion object {
        private val DIFF_CALLBACK = MusicAudioDiffCallback.DIFF_CALLBACK
    }
}
