package com.fenvaro.video.editor.common.ui.bottom

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.canvas.EditFeature
import app.di.AppComponent
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.VideoEditorFragment
import com.fenvaro.video.editor.common.ui.dialog.EffectsDialog
import com.fenvaro.video.editor.common.ui.dialog.UpgradeDialogFragment
import com.fenvaro.video.editor.data.AppDatabase
import dagger.hilt.internal.GeneratedComponentManager
import fenvaro.iab.lib.vip.VipPreferences
import fenvaro.iab.lib.vip.activity.KuxunVipBillingActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.idle
import testsupport.panel
import testsupport.tapTool
import testsupport.waitFor
import videoeditor.videomaker.video.master.ui.shop.EffectShopViewModels
import testsupport.EditorRule
import testsupport.layOut
import testsupport.tapAfterThrottle
import testsupport.forgetWorkManager
import testsupport.goOnline
import testsupport.startEditorProviders
import androidx.startup.AppInitializer

/**
 * The effect panel opened from the home tool strip over the stand-in server's catalog (Hot: Flash,
 * Glitch (VIP); Basic: Shake): a picked effect goes on the overlay timeline at the playhead in one
 * undo step; a VIP effect asks for VIP before the panel closes, and without it the effect goes.
 */
@RunWith(RobolectricTestRunner::class)
class EffectPanelTest {
    // The database singleton of an earlier test lives in that test's (deleted) files.
    @get:Rule
    val editors = EditorRule { AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }

    @Before
    fun setUp() = VipPreferences.init(RuntimeEnvironment.getApplication())

    /** The catalog as the sync worker stores it; Glitch's files were downloaded before, unless not. */
    private fun syncCatalog(glitchDownloaded: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        val config = ((app as GeneratedComponentManager<*>).generatedComponent() as AppComponent).editorConfig!!
        runBlocking {
            assertTrue(EffectShopViewModels.repository(app, config).fetchAndSyncGroups())
            if (glitchDownloaded) AppDatabase.getInstance(app).coEffectDao().updateCoEffectState(1002L, 2)
        }
    }

    /** Opens the panel with the playhead at 0.5 s, then its effect list; returns the panel. */
    private fun openEffectList(editor: VideoEditorFragment): EffectBottomFragment {
        editor.editorViewModel.seekTo(500_000L)
        tapTool(editor, EditFeature.EFFECT)
        waitFor("the effect panel") { panel(editor) is EffectBottomFragment }
        val effectPanel = panel(editor) as EffectBottomFragment
        // The panels drop taps closer together than their throttle interval.
        tapAfterThrottle(effectPanel.requireView().findViewById(EditorUiIds.overlayThumbnail))
        waitFor("the effect list") { effectList(effectPanel)?.adapter?.itemCount == 3 }
        return effectPanel
    }

    private fun effectList(effectPanel: EffectBottomFragment): RecyclerView? =
        (effectPanel.childFragmentManager.findFragmentByTag(EffectsDialog::class.simpleName) as EffectsDialog?)
            ?.view?.findViewById(EditorUiIds.tabPanelRecyclerView)

    /** Taps the effect at position (all groups in one list: Flash, Glitch, Shake), then closes the list. */
    private fun pick(effectPanel: EffectBottomFragment, position: Int) {
        val list = effectList(effectPanel)!!
        layOut(list, 20000, 300)
        list.scrollToPosition(position)
        layOut(list, 20000, 300)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        val dialog = effectPanel.childFragmentManager.findFragmentByTag(EffectsDialog::class.simpleName)!!
        dialog.requireView().findViewById<View>(EditorUiIds.tabPanelBackButton).performClick()
        idle()
    }

    private fun confirm(effectPanel: EffectBottomFragment) =
        tapAfterThrottle(effectPanel.requireView().findViewById(EditorUiIds.overlayUndoButton))

    @Test
    fun aPickedEffectStartsAtThePlayhead_andUndoes() {
        syncCatalog()
        val editor = editors.open()
        val vm = editor.editorViewModel
        val effectPanel = openEffectList(editor)

        pick(effectPanel, 2)
        waitFor("the effect") { vm.effects.size == 1 }
        val effect = vm.effects.single()
        assertEquals("Shake", effect.title)
        assertEquals(500_000L, effect.inTime)
        assertEquals(3_500_000L, effect.outTime)

        // The new effect is selected with its tools; confirm closes them, then the panel.
        confirm(effectPanel)
        assertEquals(View.GONE, effectPanel.requireView().findViewById<View>(EditorUiIds.overlayDeleteButton).visibility)
        confirm(effectPanel)
        waitFor("the home panel") { panel(editor) is HomeBottomFragment }
        assertEquals(1, vm.effects.size)
        vm.undo()
        idle()
        assertTrue(vm.effects.isEmpty())
    }

    @Test
    fun aTapAtAGroupsTabScrollsTheListToThatGroup() {
        syncCatalog()
        val editor = editors.open()
        val effectPanel = openEffectList(editor)

        // A list half a tile wide shows Flash, of the first tab (Hot).
        val list = effectList(effectPanel)!!
        layOut(list, 20000, 300)
        val tile = list.getChildAt(0).width / 2
        layOut(list, tile, 300)
        val first = { (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition() }
        assertEquals(0, first())

        // A tap at the second tab (Basic) brings Shake, its first effect, to the start.
        val tabs = effectPanel.childFragmentManager.findFragmentByTag(EffectsDialog::class.simpleName)!!
            .requireView().findViewById<com.google.android.material.tabs.TabLayout>(EditorUiIds.tabPanelTabLayout)
        tabs.getTabAt(1)!!.view.performClick()
        idle()
        layOut(list, tile, 300)
        assertEquals(2, first())
    }

    @Test
    fun aVipEffectAsksForVip_andWithoutItIsTakenOff() {
        syncCatalog()
        val editor = editors.open()
        val vm = editor.editorViewModel
        val effectPanel = openEffectList(editor)

        pick(effectPanel, 1)
        waitFor("the effect") { vm.effects.size == 1 }
        assertTrue(vm.effects.single().underline)

        // Confirm (after closing the effect's tools) asks for VIP; the purchase (the billing
        // stand-in) leaves the user without it.
        confirm(effectPanel)
        confirm(effectPanel)
        var upgrade = effectPanel.childFragmentManager.findFragmentByTag(UpgradeDialogFragment.TAG) as DialogFragment
        tapAfterThrottle(upgrade.requireDialog().findViewById(EditorUiIds.continuePurchase))
        waitFor("the VIP page") { shadowOf(editor.requireActivity()).peekNextStartedActivity() != null }
        val started = shadowOf(editor.requireActivity()).nextStartedActivity
        assertEquals(KuxunVipBillingActivity::class.java.name, started.component!!.className)
        assertFalse(VipPreferences.getInstance().isVipNow())
        assertTrue(panel(editor) is EffectBottomFragment)

        // Asked again, the user takes the VIP effects off; then the panel closes without them.
        confirm(effectPanel)
        upgrade = effectPanel.childFragmentManager.findFragmentByTag(UpgradeDialogFragment.TAG) as DialogFragment
        tapAfterThrottle(upgrade.requireDialog().findViewById(EditorUiIds.removePro))
        waitFor("the VIP effect to go") { vm.effects.isEmpty() }
        confirm(effectPanel)
        waitFor("the home panel") { panel(editor) is HomeBottomFragment }
        assertTrue(vm.effects.isEmpty())
    }

    @Test
    fun aVipEffectNotDownloadedYetIsDownloadedAndAddedOnTap_andConfirmAsksForVip() {
        // Online, with WorkManager as the app's start-up sets it up for this app (the manifest's initializers).
        goOnline()
        forgetWorkManager()
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        startEditorProviders()
        syncCatalog(glitchDownloaded = false)
        val editor = editors.open()
        val vm = editor.editorViewModel
        val effectPanel = openEffectList(editor)

        val list = effectList(effectPanel)!!
        layOut(list, 20000, 300)
        list.scrollToPosition(1)
        layOut(list, 20000, 300)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor("Glitch downloaded and added", 20) { vm.effects.size == 1 }
        assertEquals("Glitch", vm.effects.single().title)

        effectPanel.childFragmentManager.findFragmentByTag(EffectsDialog::class.simpleName)!!
            .requireView().findViewById<View>(EditorUiIds.tabPanelBackButton).performClick()
        idle()
        confirm(effectPanel)
        confirm(effectPanel)
        assertTrue(effectPanel.childFragmentManager.findFragmentByTag(UpgradeDialogFragment.TAG) is UpgradeDialogFragment)
    }
}
