/*
 * Lets the user change a text clip's letter spacing, line spacing and alignment, and sends each
 * change to the shared editor controller. onCreate looks the clip up once, using a key from the
 * arguments. onViewCreated then loads its values into two seek bars and three alignment icons.
 * Icon clicks and user drags on a seek bar change the clip's text info and send it as an update
 * command. Update commands from the editor replace the held clip, so later edits act on the newest
 * object.
 */
package com.fenvaro.video.editor.common.ui.bottom.text

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import app.base.fragment.BaseFragment
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.controller.AppVideoEditorController
import app.ui.binding2.VolumeAdjustBinding
import jalnetro.EditCommand
import app.video.key.HistoryKey
import app.layer.TextClip

class TextStyleFragment : BaseFragment, View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

    constructor() : super()

    /**
     * The key goes into the arguments instead of a field so it is still there when the system
     * rebuilds the fragment with the no-argument constructor.
     */
    constructor(textKey: String) {
        val bundle = Bundle()
        bundle.putString("text_params_key", textKey)
        arguments = bundle
    }

    /**
     * Scoped to the activity, so this fragment works on the same editor as the rest of the screen.
     */
    private val viewModel: AppVideoEditorController by activityViewModels()
    /**
     * Null when no key was passed or the lookup finds no clip; user input then updates only the
     * views.
     */
    private var textParams: TextClip? = null
    private lateinit var viewBinding: VolumeAdjustBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        textParams = arguments?.getString("text_params_key")?.let {
            viewModel.editor.findTextClip(HistoryKey(it))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = VolumeAdjustBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.apply {
            centerIcon.setOnClickListener(this@TextStyleFragment)
            leftIcon.setOnClickListener(this@TextStyleFragment)
            rightIcon.setOnClickListener(this@TextStyleFragment)
        }

        textParams?.apply {
            viewBinding.apply {
                // The float spacing is truncated for the seek bar, so 3.7 shows as 3, and the
                // label copies the bar's value.
                contrastSeekbar.progress = textInfo.textSpacingSize.toInt()
                maxText.text = contrastSeekbar.progress.toString()
                brightnessSeekbar.progress = textInfo.lineSpacingSize.toInt()
                valueText.text = brightnessSeekbar.progress.toString()

                centerIcon.isSelected = textInfo.alignType == "left"
                leftIcon.isSelected = textInfo.alignType == "center"
                rightIcon.isSelected = textInfo.alignType == "right"
            }
        }

        viewBinding.apply {
            // The listeners are attached after the initial progress is set, so loading the values
            // fires no callback here.
            contrastSeekbar.setOnSeekBarChangeListener(this@TextStyleFragment)
            brightnessSeekbar.setOnSeekBarChangeListener(this@TextStyleFragment)
        }

        // Keep the edited clip in sync with update events from the editor
        launchWhenStarted {
            viewModel.editor.textCommands().collect {
                // Only update actions replace the clip. The nullable cast accepts null, which
                // leaves later edits with no clip to change.
                if (it.action == EditCommand.ActionType.UpdateAction) {
                    textParams = it.data as TextClip?
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Any view other than the two matched ids maps to "center".
        val alignment = when (v.id) {
            EditorUiIds.volumeCenterIcon -> "left"
            EditorUiIds.volumeRightIcon -> "right"
            else -> "center"
        }

        viewBinding.apply {
            centerIcon.isSelected = alignment == "left"
            leftIcon.isSelected = alignment == "center"
            rightIcon.isSelected = alignment == "right"
        }

        // The clip is changed in place and then passed whole to the controller as an update.
        textParams?.apply {
            textInfo.alignType = alignment
            viewModel.applyEdit(this, EditCommand.ActionType.UpdateAction)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set from code is ignored, so only user drags write to the clip.
        if (fromUser) {
            when (seekBar?.id) {
                EditorUiIds.volumeContrastSeekbar -> {
                    viewBinding.maxText.text = progress.toString()
                    textParams?.run {
                        // The Int progress becomes a float spacing, for example 12 becomes 12.0.
                        textInfo.textSpacingSize = progress.toFloat()
                        viewModel.applyEdit(this, EditCommand.ActionType.UpdateAction)
                    }
                }

                EditorUiIds.volumeBrightnessSeekbar -> {
                    viewBinding.valueText.text = progress.toString()
                    textParams?.run {
                        textInfo.lineSpacingSize = progress.toFloat()
                        viewModel.applyEdit(this, EditCommand.ActionType.UpdateAction)
                    }
                }
            }
        }
    }

    /**
     * Both drag callbacks do nothing, because onProgressChanged applies each step as it happens.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    companion object {
        private val TAG = TextStyleFragment::class.java.simpleName
    }
}
