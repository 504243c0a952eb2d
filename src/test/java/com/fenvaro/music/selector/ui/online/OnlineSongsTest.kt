package com.fenvaro.music.selector.ui.online

import com.fenvaro.music.selector.ui.selectorHost
import com.fenvaro.music.selector.ui.usedMusic
import testsupport.await
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cache.CacheManager
import app.database.AppDatabaseHolder
import com.fenvaro.music.selector.dataSource.SelectionRepository
import com.fenvaro.music.selector.data.MusicAudioData
import selector.ui.MusicAudioAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import playback.AudioPlayer2
import videoeditor.videomaker.video.master.R

/**
 * An online songs page (OnlineMusicFragment, as MusicOnlineFragment shows it for the billboard
 * tab): the music server's songs in its "hot" order; a tap plays the song while it caches, the
 * download button marks it downloaded, a like is kept, and "Use" returns the cached file.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineSongsTest {
    /**
     * The music database and the likes/downloads read from it are kept by singletons made on an
     * earlier test's application (OnlineMusicDataTest likes song 102, so the like tap here would
     * unlike it), and so is the application the ViewModels get (the process-wide
     * AndroidViewModelFactory, whose application was the first test's to use it): all three are
     * forgotten, so each test's database is a new one in its own application's data folder.
     */
    @Before
    fun freshMusicDatabase() {
        for ((c, field) in listOf(AppDatabaseHolder::class.java to "instance", SelectionRepository::class.java to "instance",
                ViewModelProvider.AndroidViewModelFactory::class.java to "_instance"))
            c.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun billboardSongPlaysDownloadsLikesAndIsUsed() {
        val url = "https://media.example/music/city_lights.mp3"
        // MusicOnlineFragment loads the config.
        val activity = selectorHost(url, 2000)
        val viewModel = ViewModelProvider(activity)[OnlineViewModel::class.java]
        viewModel.loadConfig()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OnlineMusicFragment.newInstance("billboard", -400L)).commitNow()

        val list = activity.findViewById<RecyclerView>(R.id.music_online_list)
        await("billboard rows") { list.takeIf { it.childCount == 2 } }
        val titles = (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.music_item_title).text.toString() }
        assertEquals(listOf("City Lights", "Morning Walk"), titles)

        // A tap plays the song; the download button marks it for the downloaded list.
        val row = list.getChildAt(0)
        // Robolectric's frame clock would run RecyclerView's change animations of the lists
        // endlessly; the lists themselves are what is tested, so they change without animation.
        list.itemAnimator = null
        row.performClick()
        row.findViewById<RecyclerView>(R.id.music_panel_wave).itemAnimator = null
        await("playing") { if (AudioPlayer2.isPlaying()) true else null }
        row.findViewById<View>(R.id.music_item_download).performClick()
        val cache = CacheManager.getInstance(activity)
        await("cached") { if (cache.isCached(url)) true else null }
        await("downloaded") { if (viewModel.isDownloaded(102L)) true else null }

        // Like it.
        row.findViewById<View>(R.id.music_item_like).performClick()
        await("liked") { if (viewModel.isLiked(102L)) true else null }

        // "Use" returns the cached file and closes the selector.
        val use = await("use button") { row.findViewById<View>(R.id.music_item_apply).takeIf { it.visibility == View.VISIBLE } }
        use.performClick()
        val item = usedMusic(activity)
        assertEquals(cache.getCacheFile(url).path, item.path)
        assertEquals("City Lights - Stand-in Band", item.title)
        AudioPlayer2.release()
    }

    @Test
    fun downloadedSongIsListedOnTheDownloadedPage() {
        val url = "https://media.example/music/morning_walk.mp3"
        val activity = selectorHost(url, 2000)
        ViewModelProvider(activity)[OnlineViewModel::class.java].loadConfig()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OnlineMusicFragment.newInstance("billboard", -400L)).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.music_online_list)
        val row = await("billboard rows") { list.takeIf { it.childCount == 2 } }.getChildAt(1)
        list.itemAnimator = null
        row.performClick()
        row.findViewById<RecyclerView>(R.id.music_panel_wave).itemAnimator = null
        await("cached") { if (CacheManager.getInstance(activity).isCached(url)) true else null }
        row.findViewById<View>(R.id.music_item_download).performClick()

        // The downloaded tab (-200) lists the song (another song than the test above caches: the cache outlives a test).
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, OnlineMusicFragment.newInstance("downloaded", -200L)).commitNow()
        val downloaded = activity.findViewById<RecyclerView>(R.id.music_online_list)
        val title = await("downloaded row") { downloaded.getChildAt(0)?.findViewById<TextView>(R.id.music_item_title) }
        assertEquals("Morning Walk", title.text.toString())
        assertEquals(1, downloaded.childCount)
        AudioPlayer2.release()
    }

    @Test
    fun waveBarThatTurnsPlayedIsOneChangedBar() {
        // A song row's waveform list; its second bar turns played in the next list.
        val adapter = MusicAudioAdapter()
        adapter.submitList(listOf(MusicAudioData(0.2f), MusicAudioData(0.5f)))
        val events = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(start: Int, count: Int, payload: Any?) { events += "changed $start" }
            override fun onItemRangeInserted(start: Int, count: Int) { events += "inserted $start" }
            override fun onItemRangeRemoved(start: Int, count: Int) { events += "removed $start" }
        })
        adapter.submitList(listOf(MusicAudioData(0.2f), MusicAudioData(0.5f, isSelect = true)))
        assertEquals(listOf("changed 1"), await("the diff") { events.toList().takeIf { it.isNotEmpty() } })
    }
}
