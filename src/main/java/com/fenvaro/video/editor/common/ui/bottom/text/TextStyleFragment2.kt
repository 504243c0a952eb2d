/*
 * Edits the styling of one text clip, found by a key passed in the fragment's arguments. Four
 * radio options cover text color and alpha, border, shadow and label background. Each option edits
 * fields of the clip's textInfo through a shared color list, a label-style list, three seek bars
 * and a reset button. Every user change mutates the held TextClip in place and hands it to the
 * controller's applyEdit as an UpdateAction. selectedOptionId decides which fields each input
 * touches, and updateControls copies the stored values back into the widgets when the option
 * changes. While started, the fragment swaps in the clip carried by each UpdateAction text
 * command, so later edits act on the latest clip.
 */
package com.fenvaro.video.editor.common.ui.bottom.text

import app.adapter2.ColorAdapter
import app.adapter2.TextLabelAdapter
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import app.base.fragment.BaseFragment
import com.fenvaro.video.editor.common.ui.EditorAttrs
import com.fenvaro.video.editor.common.ui.EditorDrawables
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.controller.AppVideoEditorController
import jalnetro.EditCommand
import app.ui.binding2.FilterPanelBinding
import app.video.key.HistoryKey
import app.layer.TextClip
import editor.EditorHost
import util.resolveAttrResourceId
import kotlin.math.max

class TextStyleFragment2() : BaseFragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Obtained through activityViewModels, so edits go to the controller instance scoped to the
     * hosting activity.
     */
    private val viewModel: AppVideoEditorController by activityViewModels()

    /**
     * Stays null when there is no key argument or no clip is found for it, and every handler is
     * wrapped in params?.let, so nothing is edited then.
     */
    private var params: TextClip? = null
    private lateinit var binding: FilterPanelBinding
    private lateinit var textLabelAdapter: TextLabelAdapter
    private lateinit var colorAdapter: ColorAdapter
    /**
     * Starts at filterPanelEightRadio, but onViewCreated overwrites it with whichever button the
     * group has checked.
     */
    private var selectedOptionId = EditorUiIds.filterPanelEightRadio

    /**
     * The option chosen by selectedOptionId decides which fields get the picked color. The current
     * eraseLevelSeek progress is written along with it, as alpha for text and label or as size for
     * border and shadow, so the stored value matches what the bar shows.
     */
    private val colorPickerListener = object : ColorAdapter.ColorAdapterListener {
        override fun onColorSelected(color: Int) {
            params?.let { p ->
                when (selectedOptionId) {
                    EditorUiIds.filterPanelEightRadio -> {
                        p.textInfo.textColor = color
                        p.textInfo.textAlpha = binding.eraseLevelSeek.progress
                    }

                    EditorUiIds.filterPanelElevenRadio -> {
                        p.textInfo.containBorder = true
                        p.textInfo.textBorderColor = color
                        p.textInfo.textBorderSize = binding.eraseLevelSeek.progress.toFloat()
                    }

                    // A shadow color pick with the bar at 0 still stores shadowSize 1, because of
                    // the max with 1F.
                    EditorUiIds.filterPanelThirdRadio -> {
                        p.textInfo.containShadow = true
                        p.textInfo.shadowColor = color
                        p.textInfo.shadowSize =
                            max(binding.eraseLevelSeek.progress.toFloat(), 1F)
                    }

                    EditorUiIds.filterPanelFourthRadio -> {
                        p.textInfo.labelColor = color
                        p.textInfo.labelAlpha = binding.eraseLevelSeek.progress
                    }
                }
                viewModel.applyEdit(p, EditCommand.ActionType.UpdateAction)
            }
        }
    }

    /**
     * The key goes into arguments rather than a field, so the no-arg constructor used when the
     * framework re-creates the fragment still finds it in onCreate.
     */
    constructor(textKey: String) : this() {
        arguments = Bundle().apply {
            putString("text_params_key", textKey)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The string is wrapped in HistoryKey and resolved by the editor. A missing argument
        // leaves params null.
        params = arguments?.getString("text_params_key")
            ?.let { viewModel.editor.findTextClip(HistoryKey(it)) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FilterPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is read before any listener is attached, so the field starts out matching the
        // option the layout has checked.
        selectedOptionId = binding.eraseTypeGroup.checkedRadioButtonId
        binding.imageView2.setOnClickListener(this)
        // Seeds the value label. After this, onProgressChanged keeps it current.
        binding.valueText.text = binding.eraseLevelSeek.progress.toString()
        binding.filterGroup2List.setHasFixedSize(true)
        val labels = listOf(
            EditorDrawables.labelStyle1,
            EditorDrawables.labelStyle2,
            EditorDrawables.labelStyle3,
            EditorDrawables.labelStyle4,
            EditorDrawables.labelStyle5,
        )
        // Five label drawables are listed, and onLabelSelected maps adapter positions 0..4 to
        // labelBackgroundType 1..5.
        textLabelAdapter = TextLabelAdapter(requireContext(), labels).apply {
            setStyle(
                EditorHost.BackgroundTheme.WHITE,
                ContextCompat.getColor(
                    view.context,
                    resolveAttrResourceId(view.context, EditorAttrs.textColorAttr)
                )
            )
        }
        binding.filterGroup2List.adapter = textLabelAdapter
        textLabelAdapter.setListener { position ->
            onLabelSelected(position)
        }
        binding.filterGroup1List.setHasFixedSize(true)
        colorAdapter = ColorAdapter(requireContext()).apply {
            setStyle(
                EditorHost.BackgroundTheme.WHITE,
                ContextCompat.getColor(
                    view.context,
                    resolveAttrResourceId(view.context, EditorAttrs.textColorAttr)
                ),
                ContextCompat.getColor(
                    view.context,
                    resolveAttrResourceId(view.context, EditorAttrs.textColorAttr)
                )
            )
        }
        binding.filterGroup1List.adapter = colorAdapter
        colorAdapter.setListener(colorPickerListener)

        // All three seek bars share one callback, which tells them apart by view id.
        binding.eraseLevelSeek.setOnSeekBarChangeListener(this)
        binding.eraseSizeSeek.setOnSeekBarChangeListener(this)
        binding.thirdSeek.setOnSeekBarChangeListener(this)
        // updateControls uses both adapters, so this first sync can only run once they are built.
        if (params != null) {
            updateControls(selectedOptionId)
        }
        // The listener is attached after the first sync, so that sync does not pass through
        // onOptionChecked.
        binding.eraseTypeGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            onOptionChecked(radioGroup, checkedId)
        }
        // Only UpdateAction commands replace params. Other action types are ignored.
        launchWhenStarted {
            viewModel.editor.textCommands().collect { command ->
                if (command.action == EditCommand.ActionType.UpdateAction) {
                    params = command.data as TextClip
                }
            }
        }
    }

    private fun onLabelSelected(position: Int) {
        params?.let { p ->
            p.textInfo.labelBackgroundType = position + 1
            p.textInfo.containLabel = true
            viewModel.applyEdit(p, EditCommand.ActionType.UpdateAction)
        }
    }

    /**
     * Re-checking the same option does nothing. Otherwise the previously checked button is redrawn
     * and the controls are synced for the new option.
     */
    private fun onOptionChecked(radioGroup: RadioGroup, id: Int) {
        val lastId = selectedOptionId
        if (lastId != id) {
            val optionBtn = radioGroup.findViewById<View>(lastId)
            optionBtn.invalidate()
            selectedOptionId = id
            updateControls(selectedOptionId)
        }
    }

    /**
     * For the given option, sets the color selection, the eraseLevelSeek range and progress, the
     * title and the visibility of the extra widgets. The range is 255 for alpha options and 25 for
     * size options.
     */
    @SuppressLint("SetTextI18n")
    private fun updateControls(id: Int) {
        params?.let { p ->
            when (id) {
                EditorUiIds.filterPanelEightRadio -> {
                    colorAdapter.selectColor(p.textInfo.textColor)
                    // max is set before progress because progress is clamped to the current max.
                    // An alpha of 200 would become 25 if the border range were still in force.
                    binding.eraseLevelSeek.max = 255
                    binding.eraseLevelSeek.progress = p.textInfo.textAlpha
                    binding.titleText.setText(StringRes.opacity)
                    binding.group.visibility = View.GONE
                }

                EditorUiIds.filterPanelElevenRadio -> {
                    colorAdapter.selectColor(p.textInfo.textBorderColor)
                    binding.eraseLevelSeek.max = 25
                    binding.eraseLevelSeek.progress = p.textInfo.textBorderSize.toInt()
                    binding.titleText.setText(StringRes.borderSize)
                    binding.group.visibility = View.GONE
                }

                EditorUiIds.filterPanelThirdRadio -> {
                    colorAdapter.selectColor(p.textInfo.shadowColor)
                    binding.eraseLevelSeek.max = 25
                    binding.eraseLevelSeek.progress = p.textInfo.shadowSize.toInt()
                    // Shadow offsets range from -10 to 10, the seek bars start at 0
                    binding.eraseSizeSeek.progress = p.textInfo.shadowX.toInt() + 10
                    binding.thirdSeek.progress = p.textInfo.shadowY.toInt() + 10
                    binding.percentText.text = p.textInfo.shadowX.toInt().toString()
                    binding.hintText.text = p.textInfo.shadowY.toInt().toString()
                    binding.titleText.setText(StringRes.shadowSize)
                    binding.group.visibility = View.VISIBLE
                }

                EditorUiIds.filterPanelFourthRadio -> {
                    colorAdapter.selectColor(p.textInfo.labelColor)
                    textLabelAdapter.setSelectedIndex(p.textInfo.labelBackgroundType - 1)
                    binding.eraseLevelSeek.max = 255
                    binding.eraseLevelSeek.progress = p.textInfo.labelAlpha
                    binding.titleText.setText(StringRes.opacity)
                    // INVISIBLE hides the group but keeps its layout space, unlike GONE in the
                    // other options.
                    binding.group.visibility = View.INVISIBLE
                }
            }
            // The label-style list appears only for filterPanelFourthRadio. imageView2, the reset
            // button handled in onClick, is hidden for filterPanelEightRadio.
            binding.filterGroup2List.visibility = if (id == EditorUiIds.filterPanelFourthRadio) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.imageView2.visibility = if (id == EditorUiIds.filterPanelEightRadio) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View) {
        // Reset for the current option: it clears that option's contain flag and values, brings
        // the widgets in line, then applies the clip once.
        if (v.id == EditorUiIds.filterPanelImageView2) {
            params?.let { p ->
                when (selectedOptionId) {
                    EditorUiIds.filterPanelThirdRadio -> {
                        p.textInfo.containShadow = false
                        p.textInfo.shadowSize = 0F
                        p.textInfo.shadowX = 0F
                        p.textInfo.shadowY = 0F
                        p.textInfo.shadowColor = Color.WHITE
                        // Progress set from code reaches onProgressChanged with fromUser false,
                        // which only refreshes valueText, so these widget updates send no further
                        // edits.
                        colorAdapter.selectColor(p.textInfo.shadowColor)
                        binding.eraseLevelSeek.max = 25
                        binding.eraseLevelSeek.progress = p.textInfo.shadowSize.toInt()
                        binding.eraseSizeSeek.progress = p.textInfo.shadowX.toInt() + 10
                        binding.thirdSeek.progress = p.textInfo.shadowY.toInt() + 10
                        binding.percentText.text = p.textInfo.shadowX.toInt().toString()
                        binding.hintText.text = p.textInfo.shadowY.toInt().toString()
                    }

                    EditorUiIds.filterPanelElevenRadio -> {
                        p.textInfo.containBorder = false
                        p.textInfo.textBorderSize = 0F
                        binding.eraseLevelSeek.max = 25
                        binding.eraseLevelSeek.progress = 0
                    }

                    EditorUiIds.filterPanelFourthRadio -> {
                        p.textInfo.labelBackgroundType = 0
                        p.textInfo.labelColor = Color.WHITE
                        p.textInfo.containLabel = false
                        binding.eraseLevelSeek.max = 255
                        // Label alpha returns to the full 255, and valueText is set to match.
                        binding.eraseLevelSeek.progress = 255
                        binding.valueText.text = binding.eraseLevelSeek.progress.toString()
                        colorAdapter.selectColor(Color.WHITE)
                        // -1 clears the label-style selection, matching labelBackgroundType 0.
                        textLabelAdapter.setSelectedIndex(-1)
                    }
                }
                viewModel.applyEdit(p, EditCommand.ActionType.UpdateAction)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // valueText follows only eraseLevelSeek. The two offset bars write their own labels,
        // percentText and hintText.
        if (seekBar.id != EditorUiIds.filterPanelEraseSizeSeek &&
            seekBar.id != EditorUiIds.filterPanelThirdSeek
        ) {
            binding.valueText.text = progress.toString()
        }
        // Changes made from code in updateControls or onClick stop here, so syncing the widgets
        // never writes back into the clip.
        if (!fromUser) return
        params?.let { p ->
            when (selectedOptionId) {
                EditorUiIds.filterPanelEightRadio -> {
                    p.textInfo.textAlpha = progress
                }

                EditorUiIds.filterPanelElevenRadio -> {
                    p.textInfo.containBorder = true
                    p.textInfo.textBorderSize = progress.toFloat()
                }

                EditorUiIds.filterPanelThirdRadio -> {
                    p.textInfo.containShadow = true
                    // With the shadow option active, the bar's id picks the field: the two offset
                    // bars set shadowX or shadowY, and eraseLevelSeek sets shadowSize.
                    when (seekBar.id) {
                        EditorUiIds.filterPanelEraseSizeSeek -> {
                            // Subtracting 10 turns the bar's progress into a signed offset:
                            // progress 13 gives shadowX 3.
                            val value = progress - 10
                            p.textInfo.shadowX = value.toFloat()
                            // Size is read again from eraseLevelSeek and kept at 1 or more, so
                            // moving an offset bar first still gives the shadow a nonzero size.
                            p.textInfo.shadowSize =
                                max(binding.eraseLevelSeek.progress.toFloat(), 1F)
                            binding.percentText.text = value.toString()
                        }

                        EditorUiIds.filterPanelThirdSeek -> {
                            val value = progress - 10
                            p.textInfo.shadowY = value.toFloat()
                            p.textInfo.shadowSize =
                                max(binding.eraseLevelSeek.progress.toFloat(), 1F)
                            binding.hintText.text = value.toString()
                        }

                        else -> {
                            p.textInfo.shadowSize = max(progress.toFloat(), 1F)
                        }
                    }
                }

                EditorUiIds.filterPanelFourthRadio -> {
                    p.textInfo.labelAlpha = progress
                }
            }
            // Every user-driven change sends its own UpdateAction, so a drag sends one edit per
            // progress change.
            viewModel.applyEdit(p, EditCommand.ActionType.UpdateAction)
        }
    }

    /**
     * Edits are already applied in onProgressChanged, so touch start and stop need no work.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    companion object {

        private val TAG: String = TextStyleFragment2::class.java.simpleName
    }
}
