/*
 * Drives the simple template editor end to end under Robolectric. Each test opens it through
 * openEditor, which serves a one-template catalogue and its pag bytes, starts the editor from a
 * host activity with the picked media, and waits until the template is filled. The test then taps
 * tabs, clip menus, music rows and panels, and checks the view model's images, playback,
 * background audio, clip volumes and exported files. The editor that was opened is kept in
 * `opened`, and tearDown releases its view model after each test. openRangePage and withMusic
 * build on openEditor: the first steers the cut page to a clip's range page and runs the main
 * looper until it settles, the second rewrites the catalogue to add a served music file.
 */
package com.fenvaro.template.editor.ui.simple

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.template.editor.R
import com.fenvaro.template.editor.TemplateTestData
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.md5Of
import com.fenvaro.template.editor.placeholderPag
import com.fenvaro.template.editor.ui.answerPicker
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel
import com.fenvaro.template.editor.ui.holderAt
import com.fenvaro.template.editor.ui.releaseEditor
import com.fenvaro.template.editor.ui.startEditor
import com.fenvaro.template.editor.ui.stripedMedia
import com.fenvaro.template.editor.ui.clip.VideoClipFragment
import com.fenvaro.template.editor.ui.simple.music.MusicFragment
import com.fenvaro.template.editor.ui.simple.media.TemplateTextFragment
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.ViewGroup
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import resources.ResourceIds
import testsupport.TestMedia
import testsupport.tapAtPlace
import volume.VolumeFragment
import testsupport.WorkManagerRule
import testsupport.waitFor
import java.io.File
import java.time.Duration

/** The simple template editor, started with picked media as the detail page's "use template" starts it. */
@RunWith(RobolectricTestRunner::class)
class SimpleTemplateActivityTest {
    /**
     * Gives each test fresh folders for its generated pictures, videos and songs; a test asks for
     * each folder name once, because TemporaryFolder.newFolder throws on a name it already made.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * These bytes are served as the template's pag file, and their md5 goes into the catalogue so
     * the two agree; changesTheMusic also writes them out as the picked song.
     */
    private val pag = placeholderPag("stand-in template layer: summer\ntext: Hello", byteArrayOf(0, 0, 0, 16) + "ftypisom-sound".toByteArray())

    /**
     * A catalogue holding only template 31, listed in hot, latest and group 1. Its duration
     * 6000000 is in microseconds, matching the 6_000_000 slot the range page reports. withMusic
     * and anExportAfterTheRangePageCutsTheClipToItsCrop edit this text with exact-substring
     * replace, so a change in its spacing or order leaves their replacements silently undone.
     */
    private fun releaseJson() = """
    {
      "templateData": [
        {"id": 31, "title": "Summer", "coverUrl": "summer/cover.jpg", "videoUrl": "summer/video.mp4",
         "preview": "summer/preview.jpg", "width": 1080, "height": 1920, "duration": 6000000,
         "templateType": 2, "replaceCount": 0, "minSection": 0, "likeCount": 1, "makeCount": 1,
         "groupId": 1, "pagUrls": [{"url": "Release/summer/s.pag", "md5": "${md5Of(pag)}"}]}
      ],
      "hotData": [{"id": 31}],
      "latestData": [{"id": 31}],
      "groupData": [{"id": 1, "name": "Travel"}]
    }
    """

    /**
     * Handles a test needs after opening: the activity, the SimpleTemplateFragment in
     * fragment_container, the view model from startEditor, and the first picked file.
     */
    private class Editor(
        val activity: SimpleTemplateActivity,
        val fragment: SimpleTemplateFragment,
        val viewModel: TemplateEditorViewModel,
        val picture: File,
    )

    // A WorkManager of the test's own: an earlier test's editor (still open) observes the works of
    // the one it started, and would fill this test's engine with its pictures.
    @get:Rule
    val workManager = WorkManagerRule()

    /**
     * Set only when openEditor returns; it stays null for a test that never opens the editor, and
     * tearDown then passes null on.
     */
    private var opened: Editor? = null

    /**
     * Runs after every test, whether the test passed or failed.
     */
    @After
    fun tearDown() = releaseEditor(opened?.viewModel)

    /** "Use template" on the detail page: the picked picture goes to the editor with template 31. */
    private fun openEditor(
        json: String = releaseJson(),
        picture: File = TestMedia.picture(tmp.newFolder("media"), "p.png"),
        mime: String = "image/png",
        more: List<File> = emptyList(),
    ): Editor {
        val app = RuntimeEnvironment.getApplication() as Application
        // The catalogue must be in place before the editor starts, since the editor looks template
        // 31 up in it.
        TemplateTestData.install(app, json)
        // The key is the pagUrls url from the catalogue under /TemplateEditor/, and the bytes are
        // those whose md5 the catalogue carries.
        TemplateTestData.served["/TemplateEditor/Release/summer/s.pag"] = pag

        // A bare FragmentActivity plays the detail page; under Robolectric the start is only
        // recorded, and the next lines read the intent back and launch it themselves.
        val detail = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The media list is the picture first and then `more`, in order, all with the same mime;
        // 31L is the chosen template.
        SimpleTemplateActivity.start(detail, ArrayList((listOf(picture) + more).map { SimpleTemplateMedia(mime, it.path) }), 31L)
        val intent = shadowOf(detail).nextStartedActivity
        val (activity, viewModel) = startEditor(SimpleTemplateActivity::class.java, intent)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as SimpleTemplateFragment
        // Both conditions are needed: images must be filled and no template application may still
        // be running, so each test starts on a settled editor.
        waitFor("the template filled with the picture") { viewModel.images.isNotEmpty() && !fragment.isTemplateApplying }
        return Editor(activity, fragment, viewModel, picture).also { opened = it }
    }

    @Test
    fun opensWithThePickedMediaInTheChosenTemplate() {
        val editor = openEditor()

        // The editor keeps the chosen template, and its one slot holds the picked picture's path.
        assertEquals(31L, editor.viewModel.templateModel!!.id)
        assertEquals(listOf(editor.picture.path), editor.viewModel.images.map { it.replaceFilePath })
        assertEquals(View.VISIBLE, editor.fragment.binding!!.tabLayout.visibility)
    }

    @Test
    fun theTimeLabelReadsThePlayheadInWholeSeconds() {
        val editor = openEditor()
        // Pausing first keeps playback from moving the playhead away from the seek.
        editor.viewModel.pausePlayback()
        // Worked: 2_500_000 µs is 2.5 s, and the label must read 00:02, so the seconds are cut
        // off, not rounded up to 00:03.
        editor.viewModel.seekTo(2_500_000L)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("00:02", editor.fragment.binding!!.tvDuration.text.toString())
    }

    @Test
    fun theTextPageListsTheTemplatesText() {
        val editor = openEditor()
        // The add-text button lives on the cut page; the idle lets the text page's fragment
        // transaction run.
        editor.fragment.binding!!.layoutTabCut.performClick()
        editor.fragment.requireView().findViewById<View>(R.id.btn_add_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails unless exactly one text page is open; its first row must show the "Hello"
        // text line of the template's pag.
        val page = editor.fragment.mediaFragment!!.childFragmentManager.fragments.filterIsInstance<TemplateTextFragment>().single()
        val row = page.requireView().findViewById<RecyclerView>(R.id.recycler_view).holderAt(0).itemView
        assertEquals("Hello", row.findViewById<TextView>(R.id.text_view).text.toString())
    }

    @Test
    fun replacesThePictureFromTheCutPage() {
        val editor = openEditor()
        // A 200x100 picture, so it differs from the default one it replaces.
        val other = TestMedia.picture(tmp.newFolder("more"), "q.png", 200, 100)
        editor.fragment.binding!!.layoutTabCut.performClick()
        val strip = editor.fragment.mediaFragment!!.requireView().findViewById<RecyclerView>(R.id.image_list)

        // A first tap selects the clip, a tap on the selected clip opens its menu.
        val popups = shadowOf(RuntimeEnvironment.getApplication())
        // Keeps tapping the first clip until a popup has appeared, however many taps that takes;
        // the idle lets each tap's work run.
        while (popups.latestPopupWindow == null) {
            strip.holderAt(0).itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        popups.latestPopupWindow.contentView.findViewById<View>(ResourceIds.menuReplace).performClick()
        // answerPicker answers the picker the replace item opened with the other file.
        answerPicker(editor.activity, listOf(other))

        // Comparing the whole list checks that the picture was replaced, not added beside the
        // first one.
        waitFor("the replaced picture") { editor.viewModel.images.map { it.replaceFilePath } == listOf(other.path) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePlayButtonShowsPauseWhilePlayingAndPlayWhilePaused() {
        // No play tap comes before the first wait, so the editor is expected to start playing on
        // its own once opened.
        val editor = openEditor()
        // The colour near the top of a picture (the play picture is green, the pause picture red).
        fun colour(d: Drawable?): Int? {
            // A new, mutated copy is drawn, so setting its bounds leaves the button's own drawable
            // and its layout untouched; a missing drawable or constant state gives null.
            val copy = d?.constantState?.newDrawable()?.mutate() ?: return null
            val bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
            copy.setBounds(0, 0, 48, 48)
            copy.draw(Canvas(bitmap))
            // Native graphics mode renders real pixels, so (24, 6), centred and near the top of
            // the 48x48 copy, holds the icon's colour.
            return bitmap.getPixel(24, 6)
        }
        // Reference colours for comparison, taken from the two drawables the button switches
        // between.
        val pause = colour(ContextCompat.getDrawable(editor.activity, R.drawable.template_ic_pause))
        val play = colour(ContextCompat.getDrawable(editor.activity, R.drawable.template_ic_play))
        val button = editor.fragment.binding!!.btnPlay

        waitFor("the pause picture while playing") { editor.viewModel.isPlaying && colour(button.drawable) == pause }
        button.performClick()
        waitFor("the play picture once paused") { !editor.viewModel.isPlaying && colour(button.drawable) == play }
    }

    /** The clip's menu (a tap on the selected clip of the cut page) opens its range page, which comes to rest. */
    private fun openRangePage(editor: Editor): VideoClipFragment {
        // The range page is reached through the clip menu on the cut page.
        editor.fragment.binding!!.layoutTabCut.performClick()
        val strip = editor.fragment.mediaFragment!!.requireView().findViewById<RecyclerView>(R.id.image_list)
        val popups = shadowOf(RuntimeEnvironment.getApplication())
        // Same tap loop as in the replace test: a first tap selects the clip, a later tap opens
        // its menu.
        while (popups.latestPopupWindow == null) {
            strip.holderAt(0).itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        popups.latestPopupWindow.contentView.findViewById<View>(ResourceIds.menuClip).performClick()

        // The page opens and the main thread comes to rest (a bounded number of its tasks).
        val looper = shadowOf(Looper.getMainLooper())
        // Looked up again on each call, because the page appears only after the menu item's
        // transaction runs.
        fun page() = editor.activity.supportFragmentManager.fragments.filterIsInstance<VideoClipFragment>().singleOrNull()
        var tasks = 0
        // Stops once the page's seekbar knows the source length and the main looper is idle, or
        // after 5000 turns. Kotlin binds ?: before >, so a missing page counts as length 0. When
        // nothing is scheduled, the loop sleeps 5 ms so background work can post; otherwise it
        // runs one task. Sleeps alone cap the wait near 25 s.
        while (tasks++ < 5000 && !(page()?.binding?.timeLineSeekbar?.sourceDuration ?: 0L > 0L && looper.isIdle)) {
            if (looper.nextScheduledTaskTime == Duration.ZERO) Thread.sleep(5) else looper.runOneTask()
        }
        // Fails if the 5000 turns ran out before the page settled.
        assertTrue(looper.isIdle)
        return page()!!
    }

    @Test
    fun theVideoRangePagePlaysTheSlotsRangeAndLoopsAtItsEnd() {
        // The template's 6 s slot takes a part of an 8 s video.
        val editor = openEditor(picture = TestMedia.video(tmp.newFolder("media"), "v.mp4", seconds = 8), mime = "video/mp4")
        openRangePage(editor)
        fun page() = editor.activity.supportFragmentManager.fragments.filterIsInstance<VideoClipFragment>().singleOrNull()
        val looper = shadowOf(Looper.getMainLooper())
        val seekbar = page()!!.binding.timeLineSeekbar
        // The seekbar's span is the template's 6 s slot, while its source is the whole 8 s video,
        // checked within 0.1 s.
        assertEquals(6_000_000L, seekbar.timeLineDuration)
        assertEquals(8_000_000L.toDouble(), seekbar.sourceDuration.toDouble(), 100_000.0)

        // The play button plays the range from its start (1 s); at its end the page goes back there and plays on.
        seekbar.timeLineProgress = 1_000_000L
        page()!!.editor.seekTo(1_000_000L)
        page()!!.binding.playButton.performClick()
        // From 1 s, a 6 s range ends at 7 s. After 6.5 s of looper time, a page that looped back
        // sits about 0.5 s past the start, which falls inside the window checked below.
        looper.idleFor(Duration.ofMillis(6_500))
        assertTrue(page()!!.editor.isPlaying)
        assertTrue(page()!!.editor.duration in 1_000_001L until 3_000_000L)
    }

    @Test
    fun changesTheMusic() {
        val editor = openEditor()
        val template = editor.viewModel.templateModel!!
        editor.fragment.binding!!.layoutTabMusic.performClick()
        // The template's own music (taken from its pag) plays under it.
        waitFor("the template's music") { editor.viewModel.bgAudio?.path == template.local!!.localMusic }
        val music = editor.fragment.childFragmentManager.fragments.filterIsInstance<MusicFragment>().single()
        val list = music.requireView().findViewById<RecyclerView>(R.id.rv_music)

        // Row 0 clears the background music.
        list.holderAt(0).itemView.performClick()
        assertNull(editor.viewModel.bgAudio)

        // "Custom": the system picker gives an audio file.
        val song = File(tmp.newFolder("songs"), "song.m4a").apply { writeBytes(pag) }
        // Row 1 opens the custom-music panel, whose button starts the system picker.
        list.holderAt(1).itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        music.childFragmentManager.fragments.single().requireView().findViewById<View>(ResourceIds.audioButton).performClick()
        val pick = shadowOf(editor.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The picker's answer is a file Uri of the song.
        shadowOf(editor.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(song)))

        waitFor("the picked music") { editor.viewModel.bgAudio?.path == song.path }
    }

    @Test
    fun theChangeMusicButtonOpensTheMusicPage() {
        val editor = openEditor()
        editor.fragment.binding!!.btnChangeMusic.performClick()

        // The music page is the pager's item 1, and its tab marker shows.
        assertEquals(1, editor.fragment.binding!!.viewPager.currentItem)
        assertEquals(View.VISIBLE, editor.fragment.binding!!.tabMusicSelected.visibility)
    }

    @Test
    fun leavingRightAfterOpeningTheMusicSettingsDoesNotCrash() {
        val editor = openEditor(withMusic())
        editor.fragment.binding!!.layoutTabMusic.performClick()
        val music = editor.fragment.childFragmentManager.fragments.filterIsInstance<MusicFragment>().single()
        // Row 2 is the template's own music; it is chosen once both the row and the audio are set.
        waitFor("the template's music chosen") { music.selectedPosition() == 2 && editor.viewModel.bgAudio != null }
        music.requireView().findViewById<RecyclerView>(R.id.rv_music).holderAt(2).itemView.performClick()

        // The screen goes before the settings' seekbar is updated (posted to the next turn).
        editor.activity.supportFragmentManager.beginTransaction().remove(editor.fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun everyButtonTheConfirmBarShowsClosesTheMusicSettings() {
        val editor = openEditor()
        editor.fragment.binding!!.layoutTabMusic.performClick()
        val music = editor.fragment.childFragmentManager.fragments.filterIsInstance<MusicFragment>().single()
        waitFor("the template's music chosen") { music.selectedPosition() == 2 }
        val bar = editor.fragment.binding!!.layoutBtnConfirms
        // The visible buttons are listed once, before the loop; if none is visible, the loop runs
        // zero times.
        for (button in (0 until bar.childCount).map { bar.getChildAt(it) as TextView }.filter { it.visibility == View.VISIBLE }) {
            // A tap on the chosen row opens its settings over the confirm bar.
            music.requireView().findViewById<RecyclerView>(R.id.rv_music).holderAt(2).itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Each button must be laid out and on screen before the tap, so the click is one a
            // user could make.
            assertTrue(button.isShown && button.width > 0)
            button.performClick()
            // The button's text is the failure message, so a failure names the button.
            assertEquals(button.text.toString(), View.GONE, bar.visibility)
        }
    }

    @Test
    fun theMusicSettingsStillHearTheConfirmBarAfterTheScreensViewIsRebuilt() {
        val editor = openEditor()
        editor.fragment.binding!!.layoutTabMusic.performClick()
        val music = editor.fragment.childFragmentManager.fragments.filterIsInstance<MusicFragment>().single()
        waitFor("the template's music chosen") { music.selectedPosition() == 2 }
        // As a screen put on the back stack and brought back: the views go, the fragments stay.
        val manager = editor.activity.supportFragmentManager
        // Detach and attach rebuild the editor's views and binding while the fragments, including
        // `music`, stay the same instances.
        manager.beginTransaction().detach(editor.fragment).commitNow()
        manager.beginTransaction().attach(editor.fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // This is the rebuilt binding's tab, so it checks the new views are wired.
        editor.fragment.binding!!.layoutTabMusic.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val list = music.requireView().findViewById<RecyclerView>(R.id.rv_music)
        list.holderAt(2).itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The reset button of the new binding must still reach the music page's settings.
        editor.fragment.binding!!.btnNavReset.performClick()
        // Reset takes the music page from its settings back to its list.
        assertEquals(View.VISIBLE, list.visibility)
    }

    /** The template with a 2 s music file of its own (served), 160 x 120 and 2 s long. */
    private fun withMusic(): String {
        val song = TestMedia.audio(tmp.newFolder("packet"), "m.m4a", seconds = 2).readBytes()
        TemplateTestData.served["/TemplateEditor/Release/summer/m.m4a"] = song
        // Inserts musicUrl just before the template's groupId, a key only templateData has; the
        // served bytes and the md5 come from the same song.
        val music = """"groupId": 1, "musicUrl": {"url": "Release/summer/m.m4a", "md5": "${md5Of(song)}"},"""
        return releaseJson().replace(""""groupId": 1,""", music)
            .replace(""""width": 1080, "height": 1920, "duration": 6000000""", """"width": 160, "height": 120, "duration": 2000000""")
    }

    @Test
    fun exportsTheTemplateWithItsMusic() {
        val editor = openEditor(withMusic())
        editor.fragment.requireView().findViewById<View>(R.id.btn_export).performClick()

        // Robolectric's media scanner records the saved path, and that path is the only sign the
        // export finished.
        waitFor("the export", seconds = 60) { ShadowMediaScannerConnection.getSavedPaths().isNotEmpty() }
        val out = File(ShadowMediaScannerConnection.getSavedPaths().single())
        // The measured volume between the arguments 0.2 and 1.5 must be above -40.0, so the
        // template's music was mixed into the file.
        assertTrue(TestMedia.meanVolume(out, 0.2, 1.5) > -40.0)
    }

    @Test
    fun anExportAfterTheRangePageCutsTheClipToItsCrop() {
        // A 180x320 template of 2 s; the 160x120 clip's stripes: red, green (the middle half), blue.
        val json = releaseJson().replace(""""width": 1080, "height": 1920, "duration": 6000000""", """"width": 180, "height": 320, "duration": 2000000""")
        val editor = openEditor(json, stripedMedia(tmp.newFolder("media"), "v.mp4"), "video/mp4")
        // Confirming the range page applies its crop to the clip before the export.
        openRangePage(editor).binding.confirmButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        editor.fragment.requireView().findViewById<View>(R.id.btn_export).performClick()
        waitFor("the export", seconds = 60) { ShadowMediaScannerConnection.getSavedPaths().isNotEmpty() }
        val out = File(ShadowMediaScannerConnection.getSavedPaths().single())
        // The range page's crop (the middle of the clip, x 44..115) fills the frame's width: green at both edges.
        assertEquals(0x008000, TestMedia.pixel(out, 1.0, 4, 160) and 0x808080)
        assertEquals(0x008000, TestMedia.pixel(out, 1.0, 175, 160) and 0x808080)
        assertTrue(TestMedia.meanVolume(out, 0.2, 1.5) > -40.0)
    }

    @Test
    fun defaultAfterNonePlaysTheTemplatesMusicAgain() {
        val editor = openEditor(withMusic())
        val template = editor.viewModel.templateModel!!
        editor.fragment.binding!!.layoutTabMusic.performClick()
        waitFor("the template's music") { editor.viewModel.bgAudio?.path == template.local!!.localMusic!! }
        val page = editor.fragment.childFragmentManager.fragments.filterIsInstance<MusicFragment>().single()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_music)

        // Row 0 (none) clears the audio, then row 2 must bring the template's music back.
        list.holderAt(0).itemView.performClick()
        assertNull(editor.viewModel.bgAudio)
        list.holderAt(2).itemView.performClick()

        waitFor("the template's music again") { editor.viewModel.bgAudio?.path == template.local!!.localMusic }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aClipsVolumePanelLeavesTheClipsWholeAndShowsItsValue() {
        // The qualifiers fix the screen size so tapAtPlace lands on real positions, and native
        // graphics mode lets the screenshot hold real pixels.
        val editor = openEditor(picture = TestMedia.video(tmp.newFolder("media"), "v.mp4", seconds = 8), mime = "video/mp4")
        val clip = editor.viewModel.images.single()
        tapAtPlace(editor.fragment.binding!!.layoutTabCut)
        val cell = editor.fragment.mediaFragment!!.requireView().findViewById<RecyclerView>(R.id.image_list).holderAt(0).itemView
        val popups = shadowOf(RuntimeEnvironment.getApplication())
        // The null check covers the time before any popup exists; isShowing skips an earlier popup
        // that was dismissed.
        while (popups.latestPopupWindow?.isShowing != true) tapAtPlace(cell)
        tapAtPlace(popups.latestPopupWindow.contentView.findViewById(ResourceIds.menuVolume))
        val panel = editor.fragment.mediaFragment!!.childFragmentManager.fragments.filterIsInstance<VolumeFragment>().single()
        // Children 1 and 2 of the panel's root are taken as the slider and its value label.
        val (bar, label) = (panel.requireView() as ViewGroup).let { it.getChildAt(1) to it.getChildAt(2) }

        // Its value is drawn in light pixels on the dark screen.
        val window = editor.activity.window.decorView
        val screen = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888).also { window.draw(Canvas(it)) }
        val at = IntArray(2).also { label.getLocationInWindow(it) }
        // Draws the whole window into a bitmap and checks that at least one pixel inside the
        // label's rectangle has luminance above 0.5.
        assertTrue((0 until label.width).any { x -> (0 until label.height).any { y -> Color.luminance(screen.getPixel(at[0] + x, at[1] + y)) > 0.5f } })

        // A tap on the slider's middle sets half volume; a tap on the top of the clip (its number) opens its menu.
        tapAtPlace(bar)
        assertEquals(0.5f, editor.viewModel.getVideoComponent(clip)!!.volume, 0.05f)
        // Opening the clip's menu again must leave the volume set from the slider.
        tapAtPlace(cell.findViewById(R.id.index_text))
        assertTrue(popups.latestPopupWindow.isShowing)
        assertEquals(0.5f, editor.viewModel.getVideoComponent(clip)!!.volume, 0.05f)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pickingAnotherClipWhileTheVolumePanelShowsShowsThatClipsVolume() {
        val media = tmp.newFolder("media")
        val editor = openEditor(picture = TestMedia.video(media, "v.mp4", seconds = 8), mime = "video/mp4", more = listOf(TestMedia.video(media, "w.mp4", seconds = 8)))
        // Destructuring needs at least two images; both picked videos fill a slot.
        val (first, second) = editor.viewModel.images
        tapAtPlace(editor.fragment.binding!!.layoutTabCut)
        val strip = editor.fragment.mediaFragment!!.requireView().findViewById<RecyclerView>(R.id.image_list)
        val popups = shadowOf(RuntimeEnvironment.getApplication())
        while (popups.latestPopupWindow?.isShowing != true) tapAtPlace(strip.holderAt(0).itemView)
        tapAtPlace(popups.latestPopupWindow.contentView.findViewById(ResourceIds.menuVolume))
        val panel = editor.fragment.mediaFragment!!.childFragmentManager.fragments.filterIsInstance<VolumeFragment>().single()
        val (bar, label) = (panel.requireView() as ViewGroup).let { it.getChildAt(1) to it.getChildAt(2) as TextView }
        // Sets the first clip to half volume, so the second clip's untouched value tells the two
        // apart.
        tapAtPlace(bar)
        assertEquals(0.5f, editor.viewModel.getVideoComponent(first)!!.volume, 0.05f)

        // The second clip, picked while the panel shows, shows its own full volume there.
        tapAtPlace(strip.holderAt(1).itemView)
        assertEquals(1f, editor.viewModel.getVideoComponent(second)!!.volume)
        // Worked: a volume of 1f shows as "100" on the label.
        assertEquals("100", label.text.toString())
    }
}
