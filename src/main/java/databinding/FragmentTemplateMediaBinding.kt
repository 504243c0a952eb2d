/*
 * View binding of fragment_template_media.xml: the simple editor's cut page (the media strip and
 * the frame its volume panel opens in).
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.fenvaro.template.editor.R

/**
 * Keeps the FrameLayout root private behind getRoot and exposes the media list and the panel frame
 * as Java fields; both are found once in bind.
 */
class FragmentTemplateMediaBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val imageList: RecyclerView,
    @JvmField val panelContainer: FrameLayout,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTemplateMediaBinding {
            // Inflates against the parent for layout params but never attaches here; the next line
            // attaches only on request.
            val root = inflater.inflate(R.layout.fragment_template_media, parent, false)
            // With a null parent the attach is skipped silently, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): FragmentTemplateMediaBinding = FragmentTemplateMediaBinding(
            root as FrameLayout,
            root.findViewById(R.id.image_list),
            root.findViewById(R.id.panel_container),
        )
    }
}
