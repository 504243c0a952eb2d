/*
 * View binding of fragment_template_list2.xml: the template list screen's header, tabs and pager.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.template.editor.R
import com.google.android.material.tabs.TabLayout

class FragmentTemplateList2Binding private constructor(
    private val rootView: LinearLayout,
    @JvmField val backButton: ImageView,
    @JvmField val titleText: TextView,
    @JvmField val tabLayout: TabLayout,
    @JvmField val viewPager: ViewPager2,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTemplateList2Binding {
            // The parent is passed only so the root's layout params resolve; attaching is left to
            // the next line.
            val root = inflater.inflate(R.layout.fragment_template_list2, parent, false)
            // A null parent with attachToParent true adds nothing and throws nothing.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): FragmentTemplateList2Binding = FragmentTemplateList2Binding(
            root as LinearLayout,
            root.findViewById(R.id.backButton),
            root.findViewById(R.id.titleText),
            root.findViewById(R.id.tabLayout),
            root.findViewById(R.id.viewPager),
        )
    }
}
