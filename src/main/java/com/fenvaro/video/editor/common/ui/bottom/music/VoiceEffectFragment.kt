/*
 * Previews an audio file with a chosen voice effect in a bottom sheet and, on save, renders that
 * effect to a new WAV file and reports the result through the shared view model. onViewCreated
 * prepares the VoiceChanger in a coroutine, starts playback with the initial effect and starts
 * ProgressHandler, which re-posts itself every 50 ms on the main looper to keep the seek bar and
 * time text in step. Seek bar drags, the play button and effect-list taps each pause, seek or
 * restart playback and restart that polling loop. Back press and the save button both go through
 * saveAndDismiss, whose asynchronous save reports back through SaveCallback, posted onto the same
 * main handler before any dialog is touched.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import android.app.Dialog
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.fmod.voice.changer.VoiceChanger
import com.fenvaro.fmod.voice.changer.listener.OnVoiceSaveListener
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.StyleRes
import com.fenvaro.video.editor.common.ui.dialog.CommonDialogs
import com.fenvaro.video.editor.common.ui.utils.ClickThrottle
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.progressindicator.CircularProgressIndicator
import app.ui.binding2.ConstraintSeekBarBinding
import editor.adapter.EffectAdapter
import kotlinx.coroutines.launch
import ui.AdaptiveSpacingDecoration
import java.io.File

class VoiceEffectFragment : BottomSheetDialogFragment(), View.OnClickListener {
    private lateinit var binding: ConstraintSeekBarBinding
    private lateinit var voiceEffectAdapter: EffectAdapter
    /**
     * Save progress dialog, created on the first progress callback by showSaveProgress and reused
     * after that; it stays null if saving never reports progress.
     */
    private var progressDialog: AlertDialog? = null


    private val viewModel by activityViewModels<MusicEffectViewModel>()
    /**
     * Bound to the main looper, so progress ticks and the posted save callbacks all run on the UI
     * thread.
     */
    private val handler = ProgressHandler(Looper.getMainLooper())

    /**
     * Stays null when path is empty, which is why most uses are null-safe calls.
     */
    private var voiceChanger: VoiceChanger? = null

    /**
     * Read from the arguments in onCreate; an empty path disables playback, and saveAndDismiss
     * then just closes the sheet.
     */
    private var path: String = ""
    private var global: Boolean = false
    /**
     * Effect index the sheet opened with; saveAndDismiss compares it with the current selection so
     * an unchanged choice closes without emitting or rendering.
     */
    private var voiceEffect = 0

    companion object {
        // Message id for the periodic playback progress update
        private const val PROGRESS_UPDATE = 4628

        val tag: String =  VoiceEffectFragment::class.java.simpleName

        /**
         * The bundle keys written here must match the ones read back in onCreate.
         */
        fun newInstance(
            path: String,
            voiceEffect: Int,
            global: Boolean = false
        ): VoiceEffectFragment {
            val args = Bundle().apply {
                putString("path", path)
                putInt("voice_effect", voiceEffect)
                putBoolean("global", global)
            }
            return VoiceEffectFragment().apply { arguments = args }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Registered on the dialog's own dispatcher, so a back press saves the selection through
        // backCallback instead of only cancelling the sheet.
        dialog.onBackPressedDispatcher.addCallback(backCallback)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            path = it.getString("path", "")
            voiceEffect = it.getInt("voice_effect", 0)
            global = it.getBoolean("global", false)
        }
        // Set here because onCreateDialog reads theme, and onCreate runs before it.
        setStyle(STYLE_NORMAL, StyleRes.bottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ConstraintSeekBarBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!TextUtils.isEmpty(path)) {
            val loadingDialog = CommonDialogs.createSecondaryDialog(requireContext())
            // Posted so the loading dialog is shown only after the view is attached.
            view.post { showDialog(loadingDialog) }
            voiceChanger = VoiceChanger(requireContext())
            // Inside this coroutine the loading dialog is dismissed, playback starts and the
            // effect is applied only after prepareAsync returns.
            lifecycleScope.launch {
                voiceChanger!!.prepareAsync(path)
                view.post {
                    if (loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                }
                voiceChanger!!.startPlayback()
                voiceChanger!!.applyEffect(voiceEffect)
                binding.iconImage.isSelected = true
                // Clearing pending ticks before sending one keeps a single polling loop alive; the
                // same pairing is used at every restart below.
                handler.removeMessages(PROGRESS_UPDATE)
                handler.sendEmptyMessage(PROGRESS_UPDATE)
            }
        }

        // The adapter starts with the opening effect selected; a tap passes its position to
        // applyEffect.
        voiceEffectAdapter = EffectAdapter(voiceEffect) { applyEffect(binding, it) }
        // Two rows that scroll horizontally.
        val layoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.HORIZONTAL, false)
        binding.recyclerView.layoutManager = layoutManager
        val spacing = DimenRes.itemSpacing
        val edgeSpacing = DimenRes.edgeSpacing

        binding.recyclerView.addItemDecoration(
            AdaptiveSpacingDecoration(requireContext(), spacing, edgeSpacing)
        )
        binding.recyclerView.adapter = voiceEffectAdapter
        binding.iconImage.setOnClickListener(this)
        binding.previousButton.setOnClickListener(this)
        binding.nextButton.setOnClickListener(this)
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Remembers whether playback was running when the drag began, so that
            // onStopTrackingTouch only resumes playback it paused.
            private var wasSelected = false
            override fun onProgressChanged(seekbar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // -1 stands for no voiceChanger, and the preview text is then left alone.
                    val duration = voiceChanger?.getDuration() ?: -1L
                    if (duration > -1) {
                        // Only the time label follows the drag; the real seek happens on release.
                        // With max 1000, progress 250 and a duration of 8000 ms, dest is 2000 ms.
                        val dest = (progress.toFloat() / binding.seekBar.max * duration).toLong()
                        binding.timeText.text =
                            "${TimeUtils.formatDuration(dest, false)}/${TimeUtils.formatDuration(duration, false)}"
                    }
                }

            }

            override fun onStartTrackingTouch(seekbar: SeekBar) {
                wasSelected = binding.iconImage.isSelected
                // Stops polling so the handler does not move the thumb back while the user is
                // dragging it.
                handler.removeMessages(PROGRESS_UPDATE)
                // Pause playback while dragging
                if (wasSelected) {
                    binding.iconImage.isSelected = false
                    voiceChanger?.pausePlayback()
                }
            }

            override fun onStopTrackingTouch(seekbar: SeekBar) {
                val duration = voiceChanger?.getDuration() ?: -1L
                if (duration > -1) {
                    val dest = (seekbar.progress.toFloat() / seekbar.max * duration).toLong()
                    voiceChanger?.seekToMs(dest)
                }
                // Resume playback if it was playing before dragging
                if (wasSelected) {
                    // A thumb released at the very end would finish at once, so playback restarts
                    // from zero.
                    if (seekbar.progress >= seekbar.max) {
                        voiceChanger?.seekToMs(0L)
                    }
                    binding.iconImage.isSelected = true
                    voiceChanger?.startPlayback()
                    // The effect is re-applied after each startPlayback, the same order used in
                    // applyEffect and the play button branch.
                    voiceChanger?.applyEffect(voiceEffectAdapter.selectedIndex)
                    handler.sendEmptyMessage(PROGRESS_UPDATE)
                }
            }
        })
    }

    /**
     * Switching effects always restarts playback from the beginning and marks the play icon as
     * playing.
     */
    private fun applyEffect(binding: ConstraintSeekBarBinding, position: Int) {
        voiceChanger?.startPlayback()
        // Ensure we start from beginning upon effect switch
        voiceChanger?.seekToMs(0)
        voiceChanger?.applyEffect(position)
        binding.iconImage.isSelected = true
        handler.removeMessages(PROGRESS_UPDATE)
        handler.sendEmptyMessage(PROGRESS_UPDATE)
    }


    private fun showDialog(progressDialog: AlertDialog) {
        progressDialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending ticks are removed before the changer is released.
        handler.removeMessages(PROGRESS_UPDATE)
        voiceChanger?.releaseAll()
    }

    override fun onClick(v: View) {
        // Throttled so that rapid taps do not toggle playback or start a save twice.
        ClickThrottle.throttle {
            handleClick(v)
        }
    }

    /**
     * Back press saves the selected effect and closes.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            saveAndDismiss()
        }
    }

    /**
     * Click dispatch.
     */
    private fun handleClick(v: View) {
        when (v.id) {
            // iconImage.isSelected is the playing state; it is flipped at the end, and only when a
            // voiceChanger exists.
            EditorUiIds.playButton -> {
                voiceChanger?.let {
                    if (binding.iconImage.isSelected) {
                        handler.removeMessages(PROGRESS_UPDATE)
                        it.pausePlayback()
                    } else {
                        it.startPlayback()
                        // If the previous run reached the end, start over from zero.
                        if (binding.seekBar.progress >= binding.seekBar.max) {
                            it.seekToMs(0)
                        }
                        it.applyEffect(voiceEffectAdapter.selectedIndex)
                        handler.removeMessages(PROGRESS_UPDATE)
                        handler.sendEmptyMessage(PROGRESS_UPDATE)
                    }
                    binding.iconImage.isSelected = !binding.iconImage.isSelected
                }
            }

            EditorUiIds.closeButton -> dismiss()
            EditorUiIds.saveButton -> saveAndDismiss()
        }
    }

    /**
     * Persist selected voice effect then close.
     */
    private fun saveAndDismiss() {
        if (!TextUtils.isEmpty(path)) {
            voiceChanger?.stopPlayback()
            val pair = voiceEffectAdapter.findSelectedEffect()
            if (voiceEffect == pair.first) {
                dismiss()
            } else if (pair.first == 0) {
                // Effect 0 needs no rendering, so the source path is sent as both input and
                // output.
                viewModel.emitMusicEffect(path, path, Pair(pair.first.toLong(), pair.second.toLong()), global)
                dismiss()
            } else {
                // Output goes to a voice_effect folder under the app's external music directory,
                // written first as a file named temp and renamed once the save completes.
                lifecycleScope.launch {
                    val dstDir = File(
                        requireContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                        "voice_effect"
                    )
                    if (!dstDir.exists()) {
                        dstDir.mkdirs()
                    }
                    val temp = File(dstDir, "temp")
                    // The sheet stays open until SaveCallback reports completion.
                    voiceChanger?.saveVoiceAsync(temp.path, SaveCallback(dstDir, temp))
                }
            }
        } else {
            dismiss()
        }
    }

    /**
     * Apply saved audio path to parent flow.
     */
    private fun savePathAndClose(savedPath: String) {
        // Emits the source path, the rendered path, the selected pair widened to Long, and the
        // global flag.
        viewModel.emitMusicEffect(path, savedPath, voiceEffectAdapter.findSelectedEffect().let { Pair(it.first.toLong(), it.second.toLong()) }, global)
        val pDialog = progressDialog
        if (pDialog != null && pDialog.isShowing) {
            pDialog.dismiss()
        }
        dismiss()
    }

    /**
     * Show or update save progress dialog with latest percent.
     */
    private fun showSaveProgress(progress: Int) {
        // Created once and reused on each later progress update.
        if (progressDialog == null) {
            progressDialog = CommonDialogs.createPrimaryDialog(requireContext())
        }
        val dialog = progressDialog
        if (dialog != null) {
            if (!dialog.isShowing) {
                dialog.show()
            }
            val textView = dialog.findViewById<AppCompatTextView>(EditorUiIds.progressText)
            textView?.text = "$progress%"

            val progressbar = dialog.findViewById<CircularProgressIndicator>(EditorUiIds.progressIndicator)

            progressbar?.progress = progress
        }
    }

    override fun onStart() {
        super.onStart()
        // The sheet opens fully expanded, cannot be hidden and ignores outside touches, so only
        // close, save or back can end it. bottomSheet is assumed to exist in the dialog layout.
        dialog?.let {
            it.setCanceledOnTouchOutside(false)
            val bottomSheet =
                it.findViewById<FrameLayout>(EditorUiIds.designBottomSheet)
            val behavior =
                BottomSheetBehavior.from(bottomSheet!!)
            behavior.isHideable = false
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private inner class SaveCallback(private val dstDir: File, private val temp: File) :
        OnVoiceSaveListener {
        override fun onSaveCompleted(errorMessage: String?) {
            // For a source path ending in song.mp3, the output becomes
            // voice_effect_<millis>_song.wav in dstDir.
            val savedPath = if (errorMessage == null) {
                // Rename to unique file with timestamp to avoid collisions
                val outFile = File(
                    dstDir,
                    "voice_effect_" + System.currentTimeMillis() + "_" + File(path).nameWithoutExtension + ".wav"
                )
                temp.renameTo(outFile)
                outFile.path
            } else {
                // If the save fails, nothing is emitted and the previous effect stays in place.
                null
            }
            // Callbacks are handed to the main handler so that dialogs and the view model are
            // touched on the UI thread.
            handler.post {
                if (savedPath != null) {
                    savePathAndClose(savedPath)
                } else {
                    progressDialog?.let { if (it.isShowing) it.dismiss() }
                    dismiss()
                }
            }
        }

        override fun onSaving(progress: Int) {
            // Each progress value is posted to the UI thread, where it updates or opens the
            // progress dialog.
            handler.post {
                showSaveProgress(progress)
            }
        }

    }

    private inner class ProgressHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == PROGRESS_UPDATE) {
                val position = voiceChanger?.getPosition() ?: -1L
                val duration = voiceChanger?.getDuration() ?: -1L
                // If either value is negative, nothing is rescheduled and the polling loop ends.
                if (position >= 0 && duration >= 0) {
                    // This branch also covers a duration of zero, which keeps the division below
                    // from dividing by zero. It resets the UI to a stopped state at position zero.
                    if (position >= duration) {
                        removeMessages(PROGRESS_UPDATE)
                        voiceChanger?.stopPlayback()
                        binding.iconImage.isSelected = false
                        binding.seekBar.progress = 0
                        binding.timeText.text =
                            "${TimeUtils.formatDuration(0, false)}/${TimeUtils.formatDuration(duration, false)}"
                    } else {
                        // With max 1000, a position of 3000 ms and a duration of 12000 ms, the
                        // progress becomes 250.
                        binding.seekBar.progress =
                            (binding.seekBar.max.toFloat() * position / duration).toInt()
                        binding.timeText.text =
                            "${TimeUtils.formatDuration(position, false)}/${TimeUtils.formatDuration(duration, false)}"
                        removeMessages(PROGRESS_UPDATE)
                        // Schedules the next tick 50 ms later, which keeps the loop running while
                        // playback continues.
                        sendEmptyMessageDelayed(PROGRESS_UPDATE, 50)
                    }
                }
            }
        }

    }
}
