/*
 * View binding of template_audio_clip.xml: the full template editor's music clip page
 * (AudioClipFragment): back, the time label, the waveform strip and the volume row.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.widget.AudioLineSeekbar

class AudioClipBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val btnBack: ImageView,
    @JvmField val tvTime: TextView,
    @JvmField val audioSeekbar: AudioLineSeekbar,
    @JvmField val volumeSeekbar: SeekBar,
    @JvmField val tvVolume: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AudioClipBinding {
            // Passing the parent lets the root's layout_ attributes resolve against its
            // LayoutParams, while false keeps inflation from attaching the view.
            val root = inflater.inflate(R.layout.template_audio_clip, parent, false)
            // With attachToParent true and a null parent, nothing is added and no error is raised.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): AudioClipBinding = AudioClipBinding(
            root as LinearLayout,
            root.findViewById(R.id.audio_clip_back),
            root.findViewById(R.id.audio_clip_time),
            root.findViewById(R.id.audio_clip_seekbar),
            root.findViewById(R.id.audio_clip_volume_seekbar),
            root.findViewById(R.id.audio_clip_volume),
        )
    }
}
