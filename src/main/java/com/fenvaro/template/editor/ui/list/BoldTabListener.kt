/*
 * Makes the selected tab's title bold and sets a deselected tab back to normal weight, in each
 * case by replacing the tab text with a trimmed copy that carries one style span.
 */
package com.fenvaro.template.editor.ui.list

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import com.google.android.material.tabs.TabLayout

class BoldTabListener : TabLayout.OnTabSelectedListener {
    /**
     * Reselection changes nothing, so the bold style from onTabSelected stays.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.let {
            // The span covers the whole trimmed string, so any leading or trailing whitespace is
            // dropped from the title.
            val title = it.text.toString().trim()
            val spannableString = SpannableString(title)
            val span = StyleSpan(Typeface.NORMAL)
            spannableString.setSpan(span, 0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            it.text = spannableString
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            val title = it.text.toString().trim()
            val spannableString = SpannableString(title)
            val span = StyleSpan(Typeface.BOLD)
            spannableString.setSpan(span, 0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            it.text = spannableString
        }
    }
}
