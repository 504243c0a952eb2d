package com.fenvaro.music.selector.ui

import testsupport.await
import android.Manifest
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.tabs.SearchTabsFragment
import com.fenvaro.music.selector.ui.online.MusicDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import playback.AudioPlayer2
import videoeditor.videomaker.video.master.R

/**
 * The music selector (MusicSelectActivity) on the music server's config: a tapped group opens
 * its detail page with the group's songs, and the search button's page lists the songs whose
 * title matches what was typed.
 */
@RunWith(RobolectricTestRunner::class)
class MusicSelectSearchAndDetailTest {
    private fun titles(list: RecyclerView): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.music_item_title).text.toString() }

    @Test
    fun groupDetailAndSearchListTheirSongs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        // The shared player starts released, as the previous selector's finish leaves it: an earlier
        // test that stopped before its release would leave its song (id and list) marked as playing,
        // and binding that row asks the new, empty player for its duration.
        AudioPlayer2.release()
        val activity = Robolectric.buildActivity(MusicSelectActivity::class.java).setup().get()

        // The group strip shows the server's groups; tapping "Pop" opens its songs.
        val groups = await("groups", 30) {
            activity.findViewById<RecyclerView>(R.id.music_online_groups)?.takeIf { it.childCount == 2 }
        }
        val pop = (0 until 2).map { groups.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.music_group_name).text == "Pop" }
        pop.performClick()
        val detail = await("detail page", 30) {
            activity.supportFragmentManager.fragments.filterIsInstance<MusicDetailFragment>().firstOrNull()?.view
        }
        assertEquals("Pop", detail.findViewById<TextView>(R.id.music_detail_title).text.toString())
        val songs = await("group songs", 30) {
            detail.findViewById<RecyclerView>(R.id.music_online_list)?.takeIf { it.childCount > 0 }
        }
        assertEquals(listOf("Morning Walk"), titles(songs))

        // Back to the tabs; the search button opens the search page.
        activity.supportFragmentManager.popBackStack()
        await("tabs again", 30) { activity.findViewById<android.view.View>(R.id.music_tabs_search) }.performClick()
        val search = await("search page", 30) {
            activity.supportFragmentManager.fragments.filterIsInstance<SearchTabsFragment>().firstOrNull()?.view
        }
        search.findViewById<EditText>(R.id.music_search_box).setText("city")
        search.findViewById<android.view.View>(R.id.music_search_go).performClick()
        val found = await("search results", 30) {
            search.findViewById<RecyclerView>(R.id.music_online_list)?.takeIf { it.childCount > 0 }
        }
        assertEquals(listOf("City Lights"), titles(found))
        activity.finish()
        AudioPlayer2.release()
    }
}
