/*
 * View binding of fragment_template_video_clip.xml: the simple editor's video crop page (the video
 * surface under the crop box, its play button and length, the timeline that picks the start, and
 * cancel/confirm).
 */
package databinding

import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.widget.ClipTimeLineSeekbar
import com.fenvaro.template.editor.widget.crop.CropLayer

class FragmentVideoClipBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val surfaceContainer: FrameLayout,
    @JvmField val surfaceView: SurfaceView,
    @JvmField val cropView: CropLayer,
    @JvmField val playButton: AppCompatImageView,
    @JvmField val durationText: AppCompatTextView,
    @JvmField val timeLineSeekbar: ClipTimeLineSeekbar,
    @JvmField val cancelButton: AppCompatImageView,
    @JvmField val confirmButton: AppCompatImageView,
) : ViewBinding {

    /**
     * Returns the same FrameLayout that bind received.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentVideoClipBinding {
            // The parent serves only to resolve the root's layout params; false leaves the attach
            // decision to the next line.
            val root = inflater.inflate(R.layout.fragment_template_video_clip, parent, false)
            // If parent is null, nothing is attached and no error is raised, whatever
            // attachToParent says.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): FragmentVideoClipBinding = FragmentVideoClipBinding(
            root as FrameLayout,
            root.findViewById(R.id.clip_surface_container),
            root.findViewById(R.id.clip_preview_area),
            root.findViewById(R.id.clip_box_view),
            root.findViewById(R.id.clip_play_toggle),
            root.findViewById(R.id.clip_duration_text),
            root.findViewById(R.id.clip_timeline_seekbar),
            root.findViewById(R.id.cancelButton),
            root.findViewById(R.id.confirmButton),
        )
    }
}
