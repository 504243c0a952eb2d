/*
 * Bottom panel that edits the adjustment values of one clip, either a main-track clip or a
 * picture-in-picture clip, chosen by an editing key and a pip flag. onCreate reads the key and
 * flag and hands them to AdjustViewModel.loadClip, and onViewCreated then fills the AdjustView
 * from the view model's items. While the fragment is started, editor command events for the same
 * clip refresh the view model's clip. Slider moves and resets go to the view model together with
 * the shared controller, and onApply commits the clip and leaves the panel.
 */
package com.fenvaro.video.editor.common.ui.bottom.adjust

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.canvas.AdjustItem
import app.layer.Adjust
import app.ui.binding2.AdjustRowBinding
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.StyleRes
import com.fenvaro.video.editor.common.ui.ext.getAdjustItemByOrdinal
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.viewmodels.AdjustViewModel
import com.fenvaro.video.editor.common.ui.widget.AdjustView
import com.fenvaro.video.editor.controller.AppVideoEditorController
import jalnetro.ClipCommand2
import jalnetro.PipCommand
import kotlinx.coroutines.flow.filterIsInstance

/**
 * 调节的底部面板
 */
class AdjustBottomFragment : BaseAdjustFragment() {

    private var _binding: AdjustRowBinding? = null
    /**
     * Throws if read outside the span from onCreateView to onDestroyView, because _binding is null
     * outside it.
     */
    val binding: AdjustRowBinding get() = _binding!!
    /**
     * Scoped to the activity, so this panel works on the same controller instance as the rest of
     * the editor.
     */
    private val editorController: AppVideoEditorController by activityViewModels()
    val adjustViewModel: AdjustViewModel by viewModels()

    companion object {
        // Stores the key and flag under the same bundle names that onCreate and
        // onSaveInstanceState use.
        fun newInstance(editingKey: String, fromPip: Boolean): AdjustBottomFragment {
            return AdjustBottomFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean("fromPip", fromPip)
                bundle.putString("editingKey", editingKey)
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = AdjustRowBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fromPip: Boolean
        val editingKey: String
        // Saved state wins over arguments, so after recreation the values written by
        // onSaveInstanceState are used; a missing flag falls back to false and a missing key to an
        // empty string.
        if (savedInstanceState != null) {
            fromPip = savedInstanceState.getBoolean("fromPip", false)
            editingKey = savedInstanceState.getString("editingKey", "")
        } else {
            fromPip = arguments?.getBoolean("fromPip", false) ?: false
            editingKey = arguments?.getString("editingKey", "") ?: ""
        }
        // This must run before onViewCreated, which reads adjustViewModel.items to set the
        // sliders.
        adjustViewModel.loadClip(editorController, fromPip, editingKey)

        setBackEnabled(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyAdjusts(adjustViewModel.items)
        binding.adjustView.setOnAdjustListener(adjustListener)


        launchWhenStarted {
            val editor = editorController.editor
            // The pip flag picks which command type is watched: ClipCommand2 for main clips,
            // PipCommand for picture-in-picture clips. Commands for other keys are ignored.
            if(!adjustViewModel.fromPip){
                editor.commandEvents.filterIsInstance<ClipCommand2>().collect {
                    if(it.key.value == adjustViewModel.editingKey){
                        // Prefers the clip the controller currently holds and falls back to the
                        // command's own data when findClip returns null.
                        adjustViewModel.setClip(editorController.findClip(it.key) ?: it.data)
                    }
                }
            }else{
                editor.commandEvents.filterIsInstance<PipCommand>().collect {
                    if(it.key.value == adjustViewModel.editingKey){
                        adjustViewModel.setClip(editor.findPipClip(it.key) ?: it.data)
                    }
                }
            }

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("fromPip", adjustViewModel.fromPip)
        outState.putString("editingKey", adjustViewModel.editingKey)
    }


    fun applyAdjusts(adjustList: List<Adjust>) {

        for (adjust in adjustList) {
            // Film grain carries an amount and a size instead of a single intensity, so it
            // bypasses the normalization below.
            if (getAdjustItemByOrdinal(adjust.adjustType) == AdjustItem.ADJUST_ITEM_FILM_GRAIN) {
                binding.adjustView.updateGrain(adjust.grainAmount, adjust.grainSize)
            } else {
                // Normalize the stored value into the 0..1 range of its adjust type
                AdjustType.values().firstOrNull { it.ordinal == adjust.adjustType }?.let {
                    // For example, with min -100, max 100 and intensity 50 the slider gets (50 +
                    // 100) / 200 = 0.75. An adjustType with no matching AdjustType ordinal is
                    // skipped.
                    binding.adjustView.setAdjustValue(getAdjustItemByOrdinal(adjust.adjustType),
                        (adjust.intensity - it.min) / (it.max - it.min)
                    )
                }
            }
        }
    }

    /**
     * Commits the edited clip through the controller before popping this panel off the navigation
     * stack.
     */
    override fun onApply() {
        adjustViewModel.applyClip(editorController)
        findNavController().navigateUp()
    }

    private val adjustListener = object : AdjustView.OnAdjustListener {
        override fun onAdjust(
            adjustType: AdjustItem, value: Float, fromUser: Boolean, finished: Boolean
        ) {

            // Passes fromUser and finished through, so the view model can tell user drags from
            // programmatic updates and in-progress moves from the final value.
            adjustViewModel.setAdjustment(editorController, adjustType, value, fromUser, finished)
        }

        override fun onReset() {
            androidx.appcompat.app.AlertDialog.Builder(
                requireContext(), StyleRes.alert_dialog_theme)
                .setTitle(StringRes.reset_title)
                .setMessage(StringRes.reset_message)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    binding.adjustView.resetToDefaults()
                    // Runs only after the user confirms. The sliders are reset first, and then the
                    // view model clears the clip's adjustments through the controller.
                    adjustViewModel.clearAdjustments(editorController)
                }
                .setNegativeButton(android.R.string.cancel, null).create().show()
        }
    }
}
