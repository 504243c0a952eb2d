package app.search.tabs

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.fenvaro.music.selector.ui.online.OnlineMusicFragment
import playback.AudioPlayer2
import videoeditor.videomaker.video.master.R

/**
 * The music selector's search: a title typed in the box (sent with the keyboard's search key or
 * the search button) lists the matching online songs (OnlineMusicFragment's search group, -700).
 * Back returns to the tabs.
 */
class SearchTabsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_tabs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.music_search_results, OnlineMusicFragment.newInstance(SEARCH_TAG, SEARCH_GROUP), SEARCH_TAG)
                .commitNow()
        }
        val box = view.findViewById<EditText>(R.id.music_search_box)
        box.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                search(v.text.toString())
                true
            } else false
        }
        view.findViewById<View>(R.id.music_search_go).setOnClickListener { search(box.text.toString()) }
        view.findViewById<View>(R.id.music_search_back).setOnClickListener {
            AudioPlayer2.pause()
            parentFragmentManager.popBackStack()
        }
    }

    /** Lists the online songs whose title holds [title]; a blank title lists nothing new. */
    fun search(title: String) {
        val query = title.trim()
        if (query.isEmpty()) return
        AudioPlayer2.pause()
        (childFragmentManager.findFragmentByTag(SEARCH_TAG) as? OnlineMusicFragment)?.searchByTitle(query)
    }

    companion object {
        private const val SEARCH_TAG = "search"
        private const val SEARCH_GROUP = -700L

        fun newInstance(): SearchTabsFragment = SearchTabsFragment()
    }
}
