/*
 * Shows UpgradeDialogFragment in a bare activity and collects what MusicEffectViewModel emits,
 * with one test per button. choose() subscribes before the dialog opens, checks the continue
 * button's label, clicks the given button and returns the events it saw. Each test expects exactly
 * one action.
 */
package com.fenvaro.video.editor.common.ui.dialog

import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A pro effect asks for VIP through the upgrade dialog; its choice reaches the editor's shared view model. */
@RunWith(RobolectricTestRunner::class)
class UpgradeDialogFragmentTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun choose(buttonId: Int): List<MusicEffectViewModel.PurchaseAction> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The activity-scoped view model, the instance the dialog's choice has to reach.
        val viewModel = ViewModelProvider(activity)[MusicEffectViewModel::class.java]
        val events = mutableListOf<MusicEffectViewModel.PurchaseAction>()
        // Collection starts and is idled into place before the click, so no emitted event is
        // missed.
        activity.lifecycleScope.launch { viewModel.event.collect { events += it } }
        idle()

        UpgradeDialogFragment.show(activity.supportFragmentManager)
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(UpgradeDialogFragment.TAG) as UpgradeDialogFragment
        val view = dialog.requireView()
        // The continue label must end in " Pro".
        assertTrue(view.findViewById<Button>(EditorUiIds.continuePurchase).text.endsWith(" Pro"))

        // Clicks closer together than the throttle interval are dropped.
        Thread.sleep(350)
        // idle() afterwards lets the choice emit and the dismissal run before either is checked.
        view.findViewById<Button>(buttonId).performClick()
        idle()
        assertNull("the dialog closes after a choice", activity.supportFragmentManager.findFragmentByTag(UpgradeDialogFragment.TAG))
        return events
    }

    @Test
    fun continueGoesOnToThePurchase() {
        assertEquals(listOf(MusicEffectViewModel.PurchaseAction.ContinueToPurchase), choose(EditorUiIds.continuePurchase))
    }

    @Test
    fun removeProDropsThePaidItems() {
        assertEquals(listOf(MusicEffectViewModel.PurchaseAction.RemovePro), choose(EditorUiIds.removePro))
    }
}
