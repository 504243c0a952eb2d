/*
 * Checks the music selector's local-audio page under Robolectric. The first test hosts
 * MusicSourceFragment in a bare AppCompatActivity and switches its two tabs. After each switch it
 * checks which label is selected and that the child fragment manager holds exactly one page. The
 * second test hosts the fragment in the activity that selectorHost builds around a one-second test
 * audio file, switches tabs away and back, then plays the system file picker by hand. Each click
 * is followed by idling the main looper so that posted fragment work runs before the asserts.
 */
package ui.selector

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.music.selector.ui.SearchFragment
import com.fenvaro.music.selector.ui.SearchMusicFragment
import com.fenvaro.music.selector.ui.selectorHost
import com.fenvaro.music.selector.ui.usedMusic
import ids.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playback.AudioPlayer2
import testsupport.TestMedia
import videoeditor.videomaker.video.master.R

/** The local-audio page of the music selector: the extracted-audio tab first, the device's audio on the other tab. */
@RunWith(RobolectricTestRunner::class)
class MusicSourceFragmentTest {
    /**
     * A fresh folder for each test holds the generated audio file and is removed after the test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun tabsSwitchBetweenExtractedAndLocalAudio() {
        // setup() takes the activity through create, start and resume, so the fragment added next
        // gets its view at once.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MusicSourceFragment.newInstance()
        // commitNow runs the add synchronously; idling the looper then runs whatever the fragment
        // posts, such as placing its first child page.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val view = fragment.requireView()
        assertTrue(view.findViewById<android.view.View>(ViewIds.extraLabel).isSelected)
        // On opening, the extracted-audio page is the child shown in the fragment's own container.
        assertTrue(fragment.childFragmentManager.findFragmentById(ViewIds.fragmentContainer) is SearchMusicFragment)

        view.findViewById<android.view.View>(ViewIds.localTab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.findViewById<android.view.View>(ViewIds.localLabel).isSelected)
        assertFalse(view.findViewById<android.view.View>(ViewIds.extraLabel).isSelected)
        assertTrue(fragment.currentFragment is SearchFragment)
        // One page at a time, as often as the user switches.
        assertTrue(fragment.childFragmentManager.fragments.single() is SearchFragment)
        // single() throws on zero or several fragments, so each switch back and forth must remove
        // the page it leaves rather than stack a new one.
        view.findViewById<android.view.View>(ViewIds.extraTab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.childFragmentManager.fragments.single() is SearchMusicFragment)
        view.findViewById<android.view.View>(ViewIds.localTab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.childFragmentManager.fragments.single() is SearchFragment)
    }

    @Test
    fun localAudioPicksAFileAfterTabSwitches() {
        // A playable one-second m4a file whose path, with 1000, goes to selectorHost; its activity
        // is the one the fragment is added to.
        val audio = TestMedia.audio(tmp.newFolder(), "song.m4a", seconds = 1)
        val activity = selectorHost(audio.path, 1000)
        val fragment = MusicSourceFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Going to the local tab and back rebuilds the extracted-audio page, so the pick below
        // runs on the page as it is after switches, not the first one.
        fragment.requireView().findViewById<View>(ViewIds.localTab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fragment.requireView().findViewById<View>(ViewIds.extraTab).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The extracted-audio page, shown again: "Local audio" asks the system for a file, which is used.
        activity.findViewById<View>(R.id.local_audio).performClick()
        // Robolectric records the start instead of launching anything, so the test answers it as
        // the system would.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // receiveResult hands RESULT_OK and a file Uri to the activity, which routes it to whoever
        // asked for the pick.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(audio)))
        assertEquals(audio.path, usedMusic(activity).path)
        // AudioPlayer2 is reached statically, so it is released here rather than left holding this
        // test's audio for later tests in the JVM.
        AudioPlayer2.release()
    }
}
