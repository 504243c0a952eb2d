package ui.selector

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.music.selector.ui.SearchFragment
import com.fenvaro.music.selector.ui.SearchMusicFragment
import ids.ViewIds
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The local-audio page of the music selector: the extracted-audio tab first, the device's audio on the other tab. */
@RunWith(RobolectricTestRunner::class)
class MusicSourceFragmentTest {

    @Test
    fun tabsSwitchBetweenExtractedAndLocalAudio() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MusicSourceFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val view = fragment.requireView()
        assertTrue(view.findViewById<android.view.View>(ViewIds.extraLabel).isSelected)
        assertTrue(fragment.childFragmentManager.findFragmentById(ViewIds.fragmentContainer) is SearchMusicFragment)

        view.findViewById<android.view.View>(ViewIds.localTab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.findViewById<android.view.View>(ViewIds.localLabel).isSelected)
        assertFalse(view.findViewById<android.view.View>(ViewIds.extraLabel).isSelected)
        assertTrue(fragment.currentFragment is SearchFragment)
        // One page at a time, as often as the user switches.
        assertTrue(fragment.childFragmentManager.fragments.single() is SearchFragment)
        view.findViewById<android.view.View>(ViewIds.extraTab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.childFragmentManager.fragments.single() is SearchMusicFragment)
        view.findViewById<android.view.View>(ViewIds.localTab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.childFragmentManager.fragments.single() is SearchFragment)
    }
}
