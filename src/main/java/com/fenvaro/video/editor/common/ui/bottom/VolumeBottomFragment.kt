/*
 * Shows a bottom panel for changing the volume of one editor item, backed by VolumeViewModel for
 * editing state and AppVideoEditorController for the project. In onCreate the view model starts
 * editing from the navigation arguments, so onViewCreated can already read fromPip and
 * volumePercent. Normal mode lists the clips in a horizontal strip; picking one selects it and
 * refreshes the panel, while PiP mode hides the strip and uses the current editing item. Slider
 * moves, mute taps and apply-all go through the view model, and every exit commits the volume and
 * pops the navigation stack.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.edit
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.dialog.CommonDialogs
import com.fenvaro.video.editor.common.ui.viewmodels.VolumeViewModel
import com.fenvaro.video.editor.controller.AppVideoEditorController
import editor.adapter.ClipAdapter
import app.layer.MediaClip
import app.ui.binding2.EditorPanelBinding

/**
 * Handles its own button clicks; the ids are matched in onClick.
 */
class VolumeBottomFragment : BaseBottomFragment(), View.OnClickListener {

    companion object {
        val TAG = VolumeBottomFragment::class.java.simpleName

    }

    var toolbarHost: UiExtension? = null

    private val editorViewModel: AppVideoEditorController by activityViewModels()
    val volumeViewModel: VolumeViewModel by viewModels()
    val navArgs: VolumeBottomFragmentArgs  by navArgs()

    /**
     * Stays null in PiP mode, where no clip list is built.
     */
    var volumeAdapter: ClipAdapter? = null

    lateinit var binding: EditorPanelBinding

    /**
     * Must be assigned before onViewCreated, because reading an unset lateinit property throws.
     */
    lateinit var sharedPrefs: SharedPreferences


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,  savedInstanceState: Bundle?): View {
        binding = EditorPanelBinding.inflate(inflater, container!!, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The recycler view is made invisible rather than gone, so it still takes up layout space.
        if(volumeViewModel.fromPip){
            binding.recyclerView.visibility = View.INVISIBLE
            (volumeViewModel.editingItem as MediaClip?)?.let {
                // Runs only if the editing item is non-null after the cast. The end time is
                // startTime + duration - endTime.
                updateVolumeViews(it.isMute, (it.volume* 100).toInt(), it.engineStartTime, it.engineStartTime + it.clipEndTime - it.clipStartTime )
            }
        }else {
            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            LinearSnapHelper().attachToRecyclerView(binding.recyclerView)
            // Each selection sets the editing item first, so later slider and mute changes apply
            // to that clip.
            volumeAdapter = ClipAdapter(editorViewModel.editor.clipList(), volumeViewModel.editingKey){
                volumeViewModel.editingItem = it
                val isMute= it.isMuted
                val percent = (it.volume * 100).toInt()
                val start  = it.timelineStart
               val endTime= it.timelineStart
                updateVolumeViews(isMute, percent, start, endTime + editorViewModel.getClipStart(it))
            }
            binding.recyclerView.adapter = volumeAdapter
        }
        // Progress is a percentage up to 200, so 150 becomes a gain of 1.5 through progress /
        // 100f.
        binding.seekBar.max = 200
        binding.seekBar.progress = volumeViewModel.volumePercent
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The fromUser check stops progress set by updateVolumeViews from being sent back
                // into setVolume.
                if (fromUser && seekBar != null) {
                    binding.valueText.text = progress.toString()
                    volumeViewModel.setVolume(editorViewModel,  progress / 100f)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) { }

            override fun onStopTrackingTouch(seekBar: SeekBar?) { }

        })

        binding.iconView.setOnClickListener(this)
        binding.firstButton.setOnClickListener(this)
        binding.secondButton.setOnClickListener(this)

        // 没有片段不允许应用到全部
        val noExtraItems = editorViewModel.editor.clipCount <= 1
        // The hint shows only while the stored flag is true (the default), there is more than one
        // clip and the panel is not in PiP mode.
        val showHint = sharedPrefs.getBoolean("apply_all_hint", true) && !noExtraItems && !volumeViewModel.fromPip
        binding.labelText.visibility = if (showHint) View.VISIBLE else View.GONE

        binding.firstButton.visibility = if(!volumeViewModel.fromPip) View.VISIBLE else View.INVISIBLE
        binding.firstButton.isEnabled = !noExtraItems
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // 先把当前音量状态写回
        volumeViewModel.commitVolume(editorViewModel)

        // 再退出到上一页
        findNavController().popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run in onCreate, before onViewCreated reads the view model state.
        volumeViewModel.startEditing(
            editorViewModel,
            navArgs.multiSelect,
            navArgs.fromPip,
            navArgs.currentClipKey
        )
        setHandleBackPressed(true)
    }

    /**
     * The volume is a percentage on the same 0–200 scale as the seek bar. Muting disables the
     * slider and value text but leaves them showing the level.
     */
    fun updateVolumeViews(isMute: Boolean, volume: Int, startUs: Long, endUs: Long) {
        binding.iconView.isSelected = isMute
        binding.seekBar.isEnabled = !isMute
        binding.valueText.isEnabled = !isMute
        binding.seekBar.progress = volume
        binding.valueText.text = volume.toString()
        // Pins playback to the selected range on each refresh.
        editorViewModel.pinPaybackTimeRange(LongRange(startUs, endUs))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called without a range when the fragment is destroyed, after the pins made by
        // updateVolumeViews.
        editorViewModel.pinPaybackTimeRange()
    }

    override fun onClick(v: View) {
        when (v.id) {
            EditorUiIds.volumeMuteButton -> {
                // The callback receives the new mute state and range and redraws the panel with
                // them.
                volumeViewModel.toggleMute(editorViewModel) { isMute, percent, startTime, endTime ->
                    updateVolumeViews(isMute, percent, startTime, endTime)
                }
            }

            EditorUiIds.volumeApplyAllButton -> {
                var tips :String = getString(StringRes.applyAllVolumeTip)
                // Nothing changes until the dialog is confirmed.
                CommonDialogs.showFeatureDialog(requireContext(),tips){
                    volumeViewModel.applyVolumeToAll(editorViewModel)
                    // The hint flag is stored as false only if the hint was on screen, so it is
                    // not shown again.
                    if (binding.labelText.isVisible) {
                        sharedPrefs.edit {
                            putBoolean("apply_all_hint", false)
                        }
                    }
                    findNavController().popBackStack()
                }
            }

            EditorUiIds.volumeConfirmButton -> {
                // Commits the same way as the back path, so both exits keep the edited volume.
                volumeViewModel.commitVolume(editorViewModel)
                findNavController().popBackStack()
            }
        }
    }


}
