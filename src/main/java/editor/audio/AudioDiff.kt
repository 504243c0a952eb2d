/*
 * Supplies the DiffUtil item callback used by AudioLineAdapter.
 */
package editor.audio

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.template.editor.data.AudioData

object AudioDiff {

    val diffCallback = object : DiffUtil.ItemCallback<AudioData>() {
        // Identity is judged only by the isSelect flag. Two different entries with the same flag
        // are reported as the same item and are then compared by content.
        override fun areItemsTheSame(oldItem: AudioData, newItem: AudioData): Boolean {
            return isSameSelect(oldItem, newItem)
        }

        override fun areContentsTheSame(oldItem: AudioData, newItem: AudioData): Boolean {
            return isSameValue(oldItem, newItem)
        }

        private fun isSameSelect(oldItem: AudioData, newItem: AudioData): Boolean {
            return oldItem.isSelect == newItem.isSelect
        }

        private fun isSameValue(oldItem: AudioData, newItem: AudioData): Boolean {
            // Uses AudioData's equals, so a row is rebound only when equals reports a difference.
            return oldItem == newItem
        }
    }

}
