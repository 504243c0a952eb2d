package app.ui.binding2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.editor.common.ui.R
import com.google.android.material.tabs.TabLayout

/**
 * The filter panel's views (written for FilterBottomFragment, layout filter_tab_panel): the
 * intensity row (panel: the "no filter" button, separator, seekBar with its value in titleText),
 * the group tabs and the filters list.
 */
class TabPanelBinding2 private constructor(val root: View) {
    val panel: View = root.findViewById(R.id.filter_panel_none)
    val separator: View = root.findViewById(R.id.filter_panel_separator)
    val seekBar: SeekBar = root.findViewById(R.id.filter_panel_seek)
    val titleText: TextView = root.findViewById(R.id.filter_panel_value)
    val tabs: TabLayout = root.findViewById(R.id.filter_panel_tabs)
    val list: RecyclerView = root.findViewById(R.id.filter_panel_list)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): TabPanelBinding2 {
            val view = inflater.inflate(R.layout.filter_tab_panel, parent, false)
            if (attach) parent?.addView(view)
            return TabPanelBinding2(view)
        }
    }
}
