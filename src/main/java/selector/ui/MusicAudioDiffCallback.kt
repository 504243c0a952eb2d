package selector.ui

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.music.selector.data.MusicAudioData

internal class MusicAudioDiffCallback {
    class DiffCallback : DiffUtil.ItemCallback<MusicAudioData>() {
        override fun areItemsTheSame(oldItem: MusicAudioData, newItem: MusicAudioData): Boolean {
            // A bar is the same bar when its amplitude matches; full equality (the isSelect flag)
            // decides whether contents changed.
            return oldItem.amplitude == newItem.amplitude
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
