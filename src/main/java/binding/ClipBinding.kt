/*
 * View binding of fragment_template_image_clip.xml: the simple editor's picture crop page (the
 * picture under the crop box, in the container its zoom gestures act in, and cancel/confirm).
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.widget.crop.CropLayer

/**
 * Built only through inflate or bind, it holds the crop page's FrameLayout root and five views
 * looked up once by id.
 */
class ClipBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val surfaceContainer: FrameLayout,
    @JvmField val imageView: AppCompatImageView,
    @JvmField val clipBoxView: CropLayer,
    @JvmField val cancelButton: AppCompatImageView,
    @JvmField val confirmButton: AppCompatImageView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ClipBinding {
            // The layout is always inflated unattached, so the parent only supplies layout
            // parameters; it is added by hand below when asked.
            val root = inflater.inflate(R.layout.fragment_template_image_clip, parent, false)
            // With a null parent nothing is attached, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be the FrameLayout itself or the cast fails; the children are found by id
         * from it.
         */
        @JvmStatic
        fun bind(root: View): ClipBinding = ClipBinding(
            root as FrameLayout,
            root.findViewById(R.id.clip_surface_container),
            root.findViewById(R.id.clip_image_view),
            root.findViewById(R.id.clip_box_view),
            root.findViewById(R.id.cancelButton),
            root.findViewById(R.id.confirmButton),
        )
    }
}
