/*
 * View binding of fragment_template_page.xml: one page of the template list (header, the grid of
 * template cards, the error/empty/no-result texts and the reload button).
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.ui.list.TemplateListRecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class TemplatePageViewHolder private constructor(
    private val rootView: FrameLayout,
    @JvmField val headerImage: ImageView,
    @JvmField val titleText: TextView,
    @JvmField val subtitleText: TextView,
    @JvmField internal val recyclerView: TemplateListRecyclerView,
    @JvmField val errorView: TextView,
    @JvmField val emptyView: TextView,
    @JvmField val noResultsView: TextView,
    @JvmField val fab: FloatingActionButton,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TemplatePageViewHolder {
            // The parent supplies layout params for the root, even though attaching is left to the
            // next line.
            val root = inflater.inflate(R.layout.fragment_template_page, parent, false)
            // With attachToParent true and a null parent, ?. skips the add, so the page is
            // returned unattached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each findViewById call takes its type from the parameter in the same position, so
         * recyclerView is read as TemplateListRecyclerView and fab as FloatingActionButton. The
         * calls and the parameters must keep one order. The root must be a FrameLayout, or the
         * cast fails.
         */
        @JvmStatic
        fun bind(root: View): TemplatePageViewHolder = TemplatePageViewHolder(
            root as FrameLayout,
            root.findViewById(R.id.headerImage),
            root.findViewById(R.id.titleText),
            root.findViewById(R.id.subtitleText),
            root.findViewById(R.id.recyclerView),
            root.findViewById(R.id.errorView),
            root.findViewById(R.id.emptyView),
            root.findViewById(R.id.noResultsView),
            root.findViewById(R.id.fab),
        )
    }
}
