/*
 * Shows hot templates. loadTemplates does nothing here, so the list only observes the view model's
 * hot template state.
 */
package com.fenvaro.template.editor.ui.list

import android.os.Bundle

internal class HotTemplateListFragment : TemplateListFragment() {

    override fun loadTemplates() {}

    override fun getTemplateState() = viewModel.hotTemplateState()

    companion object {
        fun newInstance(themeMode: Int = 0, hideTopSpace: Boolean = false): HotTemplateListFragment {
            val fragment = HotTemplateListFragment()
            fragment.arguments = Bundle().apply {
                putInt("themeMode", themeMode)
                // Marks this fragment as the hot list in its arguments, next to the theme mode and
                // the top-space flag.
                putBoolean("isHot", true)
                putBoolean("hideTopSpace", hideTopSpace)
            }
            return fragment
        }
    }
}
