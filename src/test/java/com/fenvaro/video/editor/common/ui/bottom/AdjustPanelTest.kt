/*
 * Drives the adjust tab of the filter tool in the editor and checks the values that reach the
 * clips' adjust lists. Each test taps Filter on the home panel and waits until the filter fragment
 * holds an adjust page with a view. It then switches to the adjust tab, sets sliders through their
 * progress, and lets idle() deliver each change before reading the clip. Intensities are looked up
 * by adjust type ordinal with single(), so each type must appear exactly once in a clip's list.
 * Confirm (iconB) returns to the home panel and closes the edit as one undo step.
 */
package com.fenvaro.video.editor.common.ui.bottom

import testsupport.EditorRule
import android.view.View
import android.widget.TextView
import app.canvas.EditFeature
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.VideoEditorFragment
import com.fenvaro.video.editor.common.ui.bottom.adjust.AdjustBottomFragment
import com.fenvaro.video.editor.common.ui.widget.CoEditorSeekbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.idle
import testsupport.layOut
import org.robolectric.shadows.ShadowDialog
import testsupport.panel
import testsupport.tapTool
import testsupport.waitFor
import testsupport.tapAtPlace
import org.robolectric.annotation.Config

/** The filter tool's adjust tab: a clip's brightness and the other adjustments. */
@RunWith(RobolectricTestRunner::class)
class AdjustPanelTest {
    /**
     * The rule opens an editor for each test; the apply-to-all test takes its first two clips.
     */
    @get:Rule
    val editors = EditorRule()

    /** Opens the filter tool and switches to its adjust tab; returns the panel and its adjust page. */
    private fun openAdjust(editor: VideoEditorFragment): Pair<AdjustAndFilterFragment, AdjustBottomFragment> {
        tapTool(panel(editor) as HomeBottomFragment, EditFeature.FILTER)
        // The child pages attach only after the tool tap, so the wait needs the adjust page and
        // its view; orEmpty covers the moment before the panel is the filter fragment.
        waitFor { (panel(editor) as? AdjustAndFilterFragment)?.childFragmentManager?.fragments.orEmpty().any { it is AdjustBottomFragment && it.view != null } }
        val look = panel(editor) as AdjustAndFilterFragment
        // Tapping the title view switches to the adjust tab, and the frame turning visible shows
        // that the switch happened.
        look.binding.titleView.performClick()
        idle()
        assertEquals(View.VISIBLE, look.binding.frame.visibility)
        return look to look.childFragmentManager.fragments.filterIsInstance<AdjustBottomFragment>().first()
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun theAdjustTabAndConfirmTappedAtTheirPlaces_showTheItemsAndKeepTheValue() {
        val editor = editors.open()
        val vm = editor.editorViewModel
        val first = vm.clips.first().key
        tapTool(panel(editor) as HomeBottomFragment, EditFeature.FILTER)
        waitFor { (panel(editor) as? AdjustAndFilterFragment)?.childFragmentManager?.fragments.orEmpty().any { it is AdjustBottomFragment && it.view != null } }
        val look = panel(editor) as AdjustAndFilterFragment
        tapAtPlace(look.binding.titleView)
        val view = look.childFragmentManager.fragments.filterIsInstance<AdjustBottomFragment>().first().binding.adjustView
        val brightness = view.findViewById<View>(EditorUiIds.adjust_item_lightness)
        // The brightness item must be on screen with a non-zero size, not merely present in the
        // hierarchy.
        assertTrue(brightness.isShown && brightness.width > 0 && brightness.height > 0)
        view.findViewById<CoEditorSeekbar>(EditorUiIds.adjustPanelSeekBar).progress = 75
        idle()
        tapAtPlace(look.binding.iconB)
        waitFor { panel(editor) is HomeBottomFragment }
        assertTrue(panel(editor) is HomeBottomFragment)
        // A progress of 75 gives (75 − 50) / 50 × 0.3 = 0.15, and that value is still on the clip
        // after confirm.
        assertEquals(0.15f, vm.findClip(first)!!.adjusts.single { it.adjustType == AdjustType.ADJUST_BRIGHTNESS.ordinal }.intensity, 0.001f)
    }

    @Test
    fun brightnessContrastAndGrainSlidersAdjustTheClip_confirmRecordsOneUndoStep() {
        val editor = editors.open()
        val vm = editor.editorViewModel
        val first = vm.clips.first().key
        val (look, adjust) = openAdjust(editor)
        val view = adjust.binding.adjustView

        // Brightness is the selected item; the user drags the slider (0-100, middle = unchanged) to 75.
        view.findViewById<View>(EditorUiIds.adjust_item_lightness).performClick()
        view.findViewById<CoEditorSeekbar>(EditorUiIds.adjustPanelSeekBar).progress = 75
        idle()
        // Worked through: a progress of 75 is 25 above the middle, half of 50, so the intensity is
        // 0.5 × 0.3 = 0.15.
        val brightness = vm.findClip(first)!!.adjusts.single { it.adjustType == AdjustType.ADJUST_BRIGHTNESS.ordinal }
        // Three quarters of the engine's brightness range -0.3..0.3.
        assertEquals(0.15f, brightness.intensity, 0.001f)

        // Contrast next: its own entry, brightness stays.
        view.findViewById<View>(EditorUiIds.adjust_item_contrast).performClick()
        // For contrast, a progress of 0 gives 0.5; the next test's 20 gives 0.7, so each slider
        // step adds 0.01.
        view.findViewById<CoEditorSeekbar>(EditorUiIds.adjustPanelSeekBar).progress = 0
        idle()
        val adjusts = vm.findClip(first)!!.adjusts
        assertEquals(0.5f, adjusts.single { it.adjustType == AdjustType.ADJUST_CONTRAST.ordinal }.intensity, 0.001f)
        // single() on both types proves that contrast got its own entry and brightness was neither
        // replaced nor duplicated.
        assertEquals(0.15f, adjusts.single { it.adjustType == AdjustType.ADJUST_BRIGHTNESS.ordinal }.intensity, 0.001f)

        // Film grain keeps its amount and size (its two sliders) in one entry.
        view.findViewById<View>(EditorUiIds.adjust_item_film_grain).performClick()
        // Grain uses the other two sliders (their ids name brightness and contrast): progress /
        // 100 gives amount 0.4 and size 0.6.
        view.findViewById<CoEditorSeekbar>(EditorUiIds.adjustPanelBrightnessSeekBar).progress = 40
        view.findViewById<CoEditorSeekbar>(EditorUiIds.adjustPanelContrastSeekBar).progress = 60
        idle()
        val grain = vm.findClip(first)!!.adjusts.single { it.adjustType == AdjustType.ADJUST_GRAIN.ordinal }
        assertEquals(0.4f, grain.grainAmount, 0.001f)
        assertEquals(0.6f, grain.grainSize, 0.001f)

        // Confirm leaves the panel; the edit is one undo step.
        look.binding.iconB.performClick()
        waitFor { panel(editor) is HomeBottomFragment }
        assertTrue(panel(editor) is HomeBottomFragment)
        // One undo after confirm empties the adjust list, so all four slider changes form a single
        // step.
        vm.undo()
        idle()
        assertTrue(vm.findClip(first)!!.adjusts.isEmpty())
    }

    @Test
    fun reopeningThePanelAndTappingAnItemShowsTheSetValueAndLeavesTheClipsValue() {
        val editor = editors.open()
        val vm = editor.editorViewModel
        val first = vm.clips.first().key
        val (look, adjust) = openAdjust(editor)
        // Brightness 80 and contrast -60 (slider at 90 and 20), then confirm.
        adjust.binding.adjustView.findViewById<CoEditorSeekbar>(EditorUiIds.adjustPanelSeekBar).progress = 90
        adjust.binding.adjustView.findViewById<View>(EditorUiIds.adjust_item_contrast).performClick()
        adjust.binding.adjustView.findViewById<CoEditorSeekbar>(EditorUiIds.adjustPanelSeekBar).progress = 20
        idle()
        // This is a lambda, so each call reads the clip's current contrast again.
        val contrast = { vm.findClip(first)!!.adjusts.single { it.adjustType == AdjustType.ADJUST_CONTRAST.ordinal }.intensity }
        val set = contrast()
        // A progress of 20 gives 0.5 + 20 × 0.01 = 0.7.
        assertEquals(0.7f, set, 0.001f)
        look.binding.iconB.performClick()
        waitFor { panel(editor) is HomeBottomFragment }

        // Reopened on the same clip (the playhead on it), tapping Contrast reads it: -60 shown, the
        // clip's value untouched.
        vm.seekTo(vm.findClip(first)!!.timelineStart + 100_000)
        idle()
        val view = openAdjust(editor).second.binding.adjustView
        view.findViewById<View>(EditorUiIds.adjust_item_contrast).performClick()
        idle()
        // The shown value is (20 − 50) × 2 = −60; the same rule maps the brightness progress of 90
        // to 80.
        assertEquals("-60", view.findViewById<TextView>(EditorUiIds.adjustPanelUnitText).text.toString())
        assertEquals(20, view.findViewById<CoEditorSeekbar>(EditorUiIds.adjustPanelSeekBar).progress)
        // A delta of 0 requires exact equality: tapping the item only reads the value and writes
        // nothing back.
        assertEquals(set, contrast(), 0f)
    }

    @Test
    fun applyToAllGivesEveryClipTheEditedClipsAdjustmentsAndFilter() {
        val editor = editors.open()
        val vm = editor.editorViewModel
        // Destructuring the keys into two names needs at least two clips.
        val (first, second) = vm.clips.map { it.key }
        val (look, adjust) = openAdjust(editor)
        val view = adjust.binding.adjustView
        // Two adjustments on the first clip: brightness 75, contrast 0.
        view.findViewById<View>(EditorUiIds.adjust_item_lightness).performClick()
        view.findViewById<CoEditorSeekbar>(EditorUiIds.adjustPanelSeekBar).progress = 75
        idle()
        view.findViewById<View>(EditorUiIds.adjust_item_contrast).performClick()
        view.findViewById<CoEditorSeekbar>(EditorUiIds.adjustPanelSeekBar).progress = 0
        idle()
        // Then the filter tab's first filter.
        look.binding.label.performClick()
        idle()
        val filter = look.childFragmentManager.fragments.filterIsInstance<FilterBottomFragment>().first()
        val list = filter.view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(com.fenvaro.video.editor.common.ui.R.id.filter_panel_list)
        // The list is given room so that the holder at position 0 is bound; otherwise
        // findViewHolderForAdapterPosition would return null.
        layOut(list, 4000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // The expected asset is the first filter of the manager's first group, which is the item
        // at list position 0.
        val lut = com.fenvaro.video.editor.filter.FiltersManager.groups.first().filterList.first().assetFile
        assertEquals(lut, vm.findClip(first)!!.mask?.assetName)

        // Apply to all, and the prompt's Apply.
        look.binding.iconA.performClick()
        idle()
        // Apply to all opens a prompt, and its Apply button is taken from the latest dialog
        // Robolectric has recorded.
        ShadowDialog.getLatestDialog().findViewById<View>(EditorUiIds.applyAll).performClick()
        waitFor { panel(editor) is HomeBottomFragment }
        // Both clips must carry the edited clip's filter asset and the same two intensities, 0.15
        // and 0.5.
        for (key in listOf(first, second)) {
            val clip = vm.findClip(key)!!
            assertEquals(lut, clip.mask?.assetName)
            assertEquals(0.15f, clip.adjusts.single { it.adjustType == AdjustType.ADJUST_BRIGHTNESS.ordinal }.intensity, 0.001f)
            assertEquals(0.5f, clip.adjusts.single { it.adjustType == AdjustType.ADJUST_CONTRAST.ordinal }.intensity, 0.001f)
        }
    }
}
