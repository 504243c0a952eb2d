package com.fenvaro.music.selector.ui

import testsupport.await
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.simple.GalleryManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playback.AudioPlayer2
import testsupport.TestMedia
import videoeditor.videomaker.video.master.R

/**
 * The saved-audio list (SearchMusicFragment, the "extra" page of the local tab): "Extract audio"
 * opens the gallery for one video, whose file is saved as a music item; the list shows it, a tap
 * plays it, and "Use" returns it as the "music_item" result.
 */
@RunWith(RobolectricTestRunner::class)
class SavedMusicTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun extractedVideoIsSavedPlayedAndUsed() {
        val video = TestMedia.video(tmp.newFolder(), "holiday.mp4", seconds = 1, withAudio = true)
        val activity = selectorHost(video.path, 1000)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SearchMusicFragment.newInstance()).commitNow()

        // "Extract audio" opens the gallery for one video; its pick comes back as the result.
        activity.findViewById<View>(R.id.extract_audio).performClick()
        val gallery = shadowOf(activity).nextStartedActivityForResult
        assertEquals(4, gallery.intent.getIntExtra("args-media-type", 0))
        assertEquals(1, gallery.intent.getIntExtra("args-max-select-count", 0))
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(GalleryManager.KEY_SELECT_PATHS, arrayListOf(video.path)))

        val list = activity.findViewById<RecyclerView>(R.id.music_list_recycler)
        val row = await("saved row") { list.takeIf { it.childCount == 1 }?.getChildAt(0) }
        assertEquals("holiday", row.findViewById<TextView>(R.id.music_row_title).text.toString())

        // A tap plays it; "Use" returns it.
        row.findViewById<View>(R.id.music_row_play_area).performClick()
        await("playing") { if (AudioPlayer2.isPlaying()) true else null }
        val use = row.findViewById<View>(R.id.music_row_select)
        assertEquals(View.VISIBLE, use.visibility)
        use.performClick()
        val item = usedMusic(activity)
        assertEquals(video.path, item.path)
        assertTrue(item.isFromVideo)
        AudioPlayer2.release()
    }

    @Test
    fun aPickedSystemFileIsUsedAtOnce() {
        val audio = TestMedia.audio(tmp.newFolder(), "song.m4a", seconds = 1)
        val activity = selectorHost(audio.path, 1000)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SearchMusicFragment.newInstance()).commitNow()

        // "Local audio" asks the system for any audio file; the picked file comes back as the result.
        activity.findViewById<View>(R.id.local_audio).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("audio/*", pick.intent.type)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(audio)))

        val item = usedMusic(activity)
        assertEquals(audio.path, item.path)
        assertEquals(false, item.isFromVideo)
        AudioPlayer2.release()
    }
}
