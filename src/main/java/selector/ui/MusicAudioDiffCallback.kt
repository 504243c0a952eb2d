package selector.ui

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.music.selector.data.MusicAudioData

internal class MusicAudioDiffCallback {
    class DiffCallback : DiffUtil.ItemCallback<MusicAudioData>() {
        override fun areItemsTheSame(oldItem: MusicAudioData, newItem: MusicAudioData): Boolean {
            // Items count as the same when their isSelect flags match; full equality decides
            // whether contents changed.
            return oldItem.isSelect == newItem.isSelect
        }

        override fun areContentsTheSame(
            oldItem: MusicAudioData,
            newItem: MusicAudioData
        ): Boolean {
            return oldItem == newItem
        }
    }

    companion object {
        /**
         * A single shared instance, used by MusicAudioAdapter.
         */
        val DIFF_CALLBACK = DiffCallback()
    }
}
