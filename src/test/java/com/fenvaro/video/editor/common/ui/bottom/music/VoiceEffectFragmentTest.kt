/*
 * Opens the editor on a single PNG picture, shows the voice changer sheet for a 1 s sine WAV, and
 * checks that the voice plays, that the effect tiles draw, and that saving a picked effect
 * produces one event on MusicEffectViewModel. The view model and its collector are set up before
 * the sheet is shown, so collection is already running when save emits. The event carries the
 * source path, the chosen effect and a new WAV whose length is checked against the source's.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import testsupport.EditorRule
import testsupport.idle
import testsupport.waitFor
import testsupport.startEditor
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testmedia.TestMedia
import java.io.File
import testsupport.tapAfterThrottle

/**
 * The voice changer sheet over the running editor: its effects show as tiles; picking one and saving
 * renders the changed voice to a new WAV file and hands it (with the effect) to the music panel's view model.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceEffectFragmentTest {
    @get:Rule
    val editors = EditorRule()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun openEditor() = startEditor(listOf(testsupport.TestMedia.picture(editors.media, "p.png")), listOf("image/png"))

    @Test
    fun choosingAnEffectAndSavingRendersTheChangedVoice() {
        val activity = openEditor()
        val voice = TestMedia.sineWav(File(editors.tmp.root, "voice.wav"), 1.0)
        val events = mutableListOf<MusicEffectViewModel.MusicEffectEvent>()
        // Keyed on the activity, so this is the same instance any fragment gets from the
        // activity's provider for this class.
        val model = ViewModelProvider(activity)[MusicEffectViewModel::class.java]
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch { model.musicEffect.collect { events += it } }

        // The tag used here is the one both the lookup below and the final dismissal checks search
        // for.
        VoiceEffectFragment.newInstance(voice.path, 0).show(activity.supportFragmentManager, VoiceEffectFragment.tag)
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(VoiceEffectFragment.tag) as VoiceEffectFragment
        val root = requireNotNull(sheet.view)
        // The voice is loaded and plays with no effect.
        waitFor { root.findViewById<View>(EditorUiIds.playButton).isSelected }
        assertTrue(root.findViewById<View>(EditorUiIds.playButton).isSelected)

        // The effects show: each row laid out is a tile with its effect's picture. The second is tapped.
        val list = root.findViewById<RecyclerView>(EditorUiIds.seekBarList)
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        // Only rows the RecyclerView has laid out are counted, and each must be an ImageView or
        // the cast throws.
        val tiles = (0 until list.childCount).map { list.getChildAt(it) as ImageView }
        waitFor { tiles.all { it.drawable != null } }
        assertTrue(tiles.size >= 2)
        tiles.forEach { assertTrue("a tile of ${it.width}x${it.height} showing ${it.drawable}", it.width > 0 && it.height > 0 && it.drawable != null) }
        tapAfterThrottle(list.findViewHolderForAdapterPosition(1)!!.itemView)

        tapAfterThrottle(root.findViewById(EditorUiIds.saveButton))
        waitFor { events.isNotEmpty() }
        scope.cancel()

        val event = events.single()
        assertEquals(voice.path, event.originPath)
        // The tile tapped at adapter position 1 comes back as 1L in the pair's first value.
        assertEquals(1L, event.effectPair.first)
        val saved = File(event.effectPath)
        assertTrue(saved.name, saved.name.startsWith("voice_effect_") && saved.name.endsWith("_voice.wav"))
        // A WAV file starts with the four ASCII bytes RIFF.
        assertEquals("RIFF", saved.readBytes().copyOfRange(0, 4).decodeToString())
        // The 1.0 s source should render to about 1 s, within 0.15 s either way.
        assertEquals(1.0, TestMedia.duration(saved), 0.15)
        // Saving also closes the sheet, so the tag eventually finds nothing.
        waitFor { activity.supportFragmentManager.findFragmentByTag(VoiceEffectFragment.tag) == null }
        assertNotNull(activity)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag(VoiceEffectFragment.tag))
    }
}
