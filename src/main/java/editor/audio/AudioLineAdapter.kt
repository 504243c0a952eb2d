/*
 * Lists AudioData entries as AudioLineSeekbarItem views, diffed with AudioDiff.diffCallback, and
 * binds every row the same way. The last position reports view type 1. Only a view created for
 * that type receives the stored width ratio, so setWidthRatio must be called before that row's
 * view is created to have any effect.
 */
package editor.audio

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.fenvaro.template.editor.data.AudioData
import com.fenvaro.template.editor.widget.AudioLineSeekbarItem

class AudioLineAdapter : ListAdapter<AudioData, AudioViewHolder>(AudioDiff.diffCallback) {

    /**
     * Defaults to 1 and is read only when a type-1 view is created. Views that already exist are
     * not updated.
     */
    private var widthRatio = 1f

    override fun getItemViewType(position: Int): Int {
        // For example, with 5 items position 4 is type 1 and positions 0–3 are type 0; with a
        // single item, its only row is type 1.
        return if (position == itemCount - 1) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        var holder: AudioViewHolder
        if (viewType == 1) {
            val view = AudioLineSeekbarItem(parent.context)
            view.setWidthRatio(widthRatio)
            holder = AudioViewHolder(view)
        } else {
            holder = AudioViewHolder(AudioLineSeekbarItem(parent.context))
        }
        return holder
    }

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    fun setWidthRatio(ratio: Float) {
        this.widthRatio = ratio
    }

    companion object

}
