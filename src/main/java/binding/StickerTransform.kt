/*
 * View binding of fragment_templates.xml: the simple template editor's templates page, a
 * horizontal list of templates.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.fenvaro.template.editor.R

/**
 * Holds the root FrameLayout and the recycler view found inside it; callers get one only through
 * inflate or bind.
 */
class StickerTransform private constructor(
    private val rootView: FrameLayout,
    @JvmField val recyclerView: RecyclerView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StickerTransform {
            // The root is inflated detached and added by hand afterwards, so a null parent with
            // attachToParent true leaves the root unattached rather than failing.
            val root = inflater.inflate(R.layout.fragment_templates, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a FrameLayout, or the cast throws ClassCastException; the recycler view
         * is looked up by its id within the root.
         */
        @JvmStatic
        fun bind(root: View): StickerTransform = StickerTransform(
            root as FrameLayout,
            root.findViewById(R.id.recyclerView),
        )
    }
}
