/*
 * View binding of fragment_template_detail.xml: the detail feed's pager list and back button.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.fenvaro.template.editor.R

/**
 * Reached only through inflate or bind; the list and back button are fixed once found.
 */
class TemplateDetailBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val backButton: ImageView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TemplateDetailBinding {
            // Attach stays false so inflate returns the FrameLayout root that bind casts, not the
            // parent; the parent only lends layout params here.
            val root = inflater.inflate(R.layout.fragment_template_detail, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root of another type throws ClassCastException; the two ids are searched in the root
         * and all its descendants.
         */
        @JvmStatic
        fun bind(root: View): TemplateDetailBinding = TemplateDetailBinding(
            root as FrameLayout,
            root.findViewById(R.id.recyclerView),
            root.findViewById(R.id.backButton),
        )
    }
}
