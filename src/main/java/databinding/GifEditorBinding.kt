/*
 * Binding of fragment_video_gif_editor.xml: the GIF editor (VideoGifFragment): the toolbar with
 * Done, the output name with its clear icon, the preview over the old editor engine with its play
 * control, the range strip with its times, and the settings panel (fps strip, scale bar and the
 * output size). The click listener goes to the clear icon.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.media.matrix.video.editor.VideoEditorView
import com.fenvaro.timeline.rangeview.RangeMaxSelectedThumbView
import com.fenvaro.videotoolui.R
import com.fenvaro.videotoolui.ui.view.ControlView
import com.fenvaro.videotoolui.ui.viewmodels.DialogViewModel2
import com.google.android.material.appbar.MaterialToolbar

class GifEditorBinding private constructor(val root: View) {
    val toolbar: MaterialToolbar = root.findViewById(R.id.gif_toolbar)
    val labelSuffix: AppCompatTextView = root.findViewById(R.id.gif_label_suffix)
    val titleEdit: AppCompatEditText = root.findViewById(R.id.gif_title_edit)
    val eraseIcon: AppCompatImageView = root.findViewById(R.id.gif_erase_icon)
    val videoEditView: VideoEditorView = root.findViewById(R.id.gif_video_edit_view)
    val controlView: ControlView = root.findViewById(R.id.gif_control_view)
    val totalTime: AppCompatTextView = root.findViewById(R.id.gif_total_time)
    val rangeStartTime: AppCompatTextView = root.findViewById(R.id.gif_range_start_time)
    val rangeEndTime: AppCompatTextView = root.findViewById(R.id.gif_range_end_time)
    val rangeSeekTime: AppCompatTextView = root.findViewById(R.id.gif_range_seek_time)
    val rangeView: RangeMaxSelectedThumbView = root.findViewById(R.id.gif_range_view)
    /** The strip's load indicator and scroll position. */
    val videoPlayIcon: AppCompatSeekBar = root.findViewById(R.id.gif_progress)
    val settingsPanel: View = root.findViewById(R.id.gif_settings_panel)
    val scaleRecyclerView: RecyclerView = root.findViewById(R.id.gif_fps_list)
    val scaleSeekBar: AppCompatSeekBar = root.findViewById(R.id.gif_scale_seek_bar)
    val gifScaleValue: AppCompatTextView = root.findViewById(R.id.gif_scale_value)
    val disPlayScale: AppCompatTextView = root.findViewById(R.id.gif_output_size)

    var viewModel: DialogViewModel2? = null
    var lifecycleOwner: LifecycleOwner? = null
    var clickListener: View.OnClickListener? = null
        set(value) {
            field = value
            eraseIcon.setOnClickListener(value)
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GifEditorBinding =
            GifEditorBinding(inflater.inflate(R.layout.fragment_video_gif_editor, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
