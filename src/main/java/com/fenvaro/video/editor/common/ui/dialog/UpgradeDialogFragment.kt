/*
 * Shows the purchase panel as a DialogFragment and turns its button taps into purchase events.
 * onCreate sets the style, then onCreateView inflates the binding that onViewCreated labels and
 * wires, so these steps depend on that order. Every tap passes through throttle into
 * handleProChoice, which emits on the activity-scoped MusicEffectViewModel and dismisses.
 */
package com.fenvaro.video.editor.common.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.StyleRes
import com.fenvaro.video.editor.common.ui.utils.throttle
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import app.ui.binding2.ImageButtonPanelBinding

/** 内购弹窗 */
internal class UpgradeDialogFragment : DialogFragment(),
    View.OnClickListener {

    private lateinit var binding: ImageButtonPanelBinding

    /**
     * Scoped to the host activity, so an emitted PurchaseAction reaches observers of the same
     * ViewModel outside this dialog.
     */
    private val viewModel: MusicEffectViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Appends " Pro" to the localized upgrade label.
        binding.secondButton.text = "${getString(StringRes.upgradeLabel)} Pro"
        binding.apply {
            firstButton.setOnClickListener(this@UpgradeDialogFragment)
            secondButton.setOnClickListener(this@UpgradeDialogFragment)
            iconView.setOnClickListener(this@UpgradeDialogFragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, StyleRes.upgradeDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ImageButtonPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onClick(v: View) {
        throttle { handleProChoice(v, this) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        val TAG: String = UpgradeDialogFragment::class.java.simpleName
        fun show(fragmentManager: FragmentManager) = UpgradeDialogFragment().show(
            fragmentManager,
            TAG
        )

        private fun handleProChoice(v: View, upgradeDialogFragment: UpgradeDialogFragment) {
            // Only continuePurchase and removePro emit an event; a tap on any other id just
            // dismisses.
            when (v.id) {
                EditorUiIds.continuePurchase -> upgradeDialogFragment.viewModel.emitEvent(
                    MusicEffectViewModel.PurchaseAction.ContinueToPurchase
                )
                EditorUiIds.removePro -> upgradeDialogFragment.viewModel.emitEvent(
                    MusicEffectViewModel.PurchaseAction.RemovePro
                )
            }
            upgradeDialogFragment.dismiss()
        }

    }
}
