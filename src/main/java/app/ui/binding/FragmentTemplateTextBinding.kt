/*
 * View binding of fragment_template_text.xml: the simple editor's text page (the template's text
 * layers in a strip, and the button that closes the page).
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.fenvaro.template.editor.R

/**
 * Created only by inflate or bind; it keeps the root and its two children for the page to wire up.
 */
class FragmentTemplateTextBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val confirmButton: AppCompatImageView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTemplateTextBinding {
            // Inflating with attach false returns the LinearLayout root itself, which bind casts;
            // asking inflate to attach would return the parent instead.
            val root = inflater.inflate(R.layout.fragment_template_text, parent, false)
            // Attaching happens here instead, and only when a parent is given.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root that is not a LinearLayout fails the cast with ClassCastException before either
         * child is looked up.
         */
        @JvmStatic
        fun bind(root: View): FragmentTemplateTextBinding = FragmentTemplateTextBinding(
            root as LinearLayout,
            root.findViewById(R.id.recycler_view),
            root.findViewById(R.id.confirm_button),
        )
    }
}
