/*
 * Shows the latest templates. loadTemplates does nothing here, so the list only observes the view
 * model's latest template state.
 */
package com.fenvaro.template.editor.ui.list

import android.os.Bundle

internal class LatestTemplateListFragment : TemplateListFragment() {

    override fun loadTemplates() {}

    override fun getTemplateState() = viewModel.latestTemplateState()

    companion object {
        fun newInstance(themeMode: Int = 0, hideTopSpace: Boolean = false): LatestTemplateListFragment {
            val fragment = LatestTemplateListFragment()
            fragment.arguments = Bundle().apply {
                putInt("themeMode", themeMode)
                // Marks this fragment as the latest list in its arguments, next to the theme mode
                // and the top-space flag.
                putBoolean("isLatest", true)
                putBoolean("hideTopSpace", hideTopSpace)
            }
            return fragment
        }
    }
}
