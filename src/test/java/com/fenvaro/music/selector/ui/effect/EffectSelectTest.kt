package com.fenvaro.music.selector.ui.effect

import com.fenvaro.music.selector.ui.selectorHost
import com.fenvaro.music.selector.ui.usedMusic
import testsupport.await
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cache.CacheManager
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import playback.AudioPlayer2
import videoeditor.videomaker.video.master.R
import java.io.File

/**
 * The sound-effect tab (EffectFragment2, as MusicSelectTabsFragment shows it): the effect
 * server's groups become tabs, a group's page lists its effects, a tap downloads the effect into
 * the cache and plays it, and "Use" returns it as the "music_item" result.
 */
@RunWith(RobolectricTestRunner::class)
class EffectSelectTest {
    private fun <T : View> View.find(id: Int, test: (T) -> Boolean): T? {
        if (this.id == id && isShown) @Suppress("UNCHECKED_CAST") (this as T).let { if (test(it)) return it }
        if (this is android.view.ViewGroup) for (i in 0 until childCount) getChildAt(i).find(id, test)?.let { return it }
        return null
    }

    @Test
    fun effectGroupsPlayDownloadAndUse() {
        val url = "https://cdn.example/video_editor/audio_effect/bell.mp3"
        val activity = selectorHost(url, 1000)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, EffectFragment2.create()).commitNow()

        val tabs = activity.findViewById<TabLayout>(R.id.music_effect_tabs)
        await("tabs") { tabs.takeIf { it.tabCount == 2 } }
        assertEquals(listOf("Tones", "Crowd"), (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })

        // The first page shows the Tones group: one effect, Bell.
        val root = activity.window.decorView
        val list = await("Bell row") { root.find<RecyclerView>(R.id.music_effect_list) { it.childCount > 0 } }
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertEquals("Bell", row.findViewById<TextView>(R.id.music_item_title).text.toString())

        // A tap downloads the effect into the cache and plays it.
        row.performClick()
        val cache = CacheManager.getInstance(activity)
        await("download") { if (cache.isCached(url)) true else null }
        await("playing") { if (AudioPlayer2.isPlaying()) true else null }
        val apply = row.findViewById<View>(R.id.music_item_apply)
        await("use button") { apply.takeIf { it.visibility == View.VISIBLE } }
        assertTrue(File(cache.getCacheFile(url).path).length() > 0)

        // "Use" returns the cached file and closes the selector.
        apply.performClick()
        val item = usedMusic(activity)
        assertEquals(cache.getCacheFile(url).path, item.path)
        assertEquals("Bell", item.title)
        AudioPlayer2.release()
    }
}
