/*
 * Lets the user set how long a picture clip lasts on the timeline, from 1s to 10s with the seek
 * bar or any length typed into a dialog. onCreate copies the clip named by the navigation argument
 * and seeks the timeline to its start. If no clip is found, loadFailed is set and onViewCreated
 * shows an error and pops back before activeClip is touched. The bar and the dialog both feed
 * applyTrim, and a typed length wins until the bar is dragged. applyTrim moves the copy's
 * outPoint, sends it to the editor only when the length changes by at least 0.1s, then leaves the
 * panel.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.dialog.ExportDialog
import com.fenvaro.video.editor.controller.AppVideoEditorController
import app.ui.binding2.BubbleSeekBinding
import jalnetro.EditCommand
import app.canvas.EditFeature
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import app.layer.MediaClip2
import kotlin.math.abs
import kotlin.math.roundToLong

class ImageTrimBottomFragment : BaseBottomFragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    companion object {
        val TAG = ImageTrimBottomFragment::class.java.simpleName
    }

    private val editorViewModel: AppVideoEditorController by activityViewModels()

    val navArgs: ImageTrimFragmentArgs by navArgs()
    private lateinit var binding: BubbleSeekBinding

    private lateinit var activeClip: MediaClip2
    lateinit var uiExtension: UiExtension

    /**
     * Set in onCreate when the clip lookup fails; every lifecycle method that reads activeClip
     * checks this flag first.
     */
    private var loadFailed: Boolean = false

    /** The length (µs) typed in the duration dialog, kept until the bar is dragged again. */
    private var typedDuration: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setConfirmEnabled(true)
        // When no clip matches, activeClip stays uninitialized, so every later use must check
        // loadFailed first.
        // The panel edits a copy: the editor compares the stored clip with the edited one.
        editorViewModel.editor.findClip(HistoryKey(navArgs.currentClipKey))?.let { MediaClip2(it) }.let { actionClip ->
            if (actionClip == null) {
                loadFailed = true
            } else {
                this.activeClip = actionClip
            }
        }
        if (!loadFailed) {
            editorViewModel.timeRangeProvider.seekTo(activeClip.timelineStart)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BubbleSeekBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (loadFailed) {
            Toast.makeText(view.context, "Error", Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
            return
        }
        // The value from getClipStart is treated as a length in microseconds here.
        val duration = editorViewModel.getClipStart(activeClip)
        // With max 100, a 5.5s value gives (5,500,000 - 1,000,000) * 100 / 9,000,000 = 50. Values
        // above 10s cannot be placed on the bar, so it is pinned to max and the exact value is
        // shown in startText instead.
        if (duration <= 10 * 1000 * 1000) {
            binding.startText.visibility = View.INVISIBLE
            binding.seekBar.progress = ((duration - 1000 * 1000) * binding.seekBar.max / (9 * 1000 * 1000f)).toInt()
            binding.seekBar.setBubbleText(String.format("%.1fs", duration / (1000 * 1000f)))
        } else {
            binding.seekBar.progress = binding.seekBar.max
            // Hides the bubble 300ms after the view is set up, so a pinned bar does not show a
            // misleading bubble.
            binding.seekBar.postDelayed({ resetSeekBar() }, 300)
            binding.startText.visibility = View.VISIBLE
            binding.startText.text = String.format("%.1fs", duration / (1000 * 1000f))
        }
        // The listener is attached after the initial progress is set, so that setup does not clear
        // typedDuration or redraw the bubble.
        binding.seekBar.setOnSeekBarChangeListener(this)
        binding.leftButton.setOnClickListener(this)
        binding.rightButton.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.fenvaro.video.editor.common.ui.EditorUiIds.bubbleRightButton -> {
                applyTrim()
            }
            com.fenvaro.video.editor.common.ui.EditorUiIds.bubbleLeftButton -> {
                // The dialog hands back a length in seconds.
                ExportDialog(v.context) { time ->
                    applyTrimPosition(time)
                }.show()
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only drags clear the typed length; progress set from code in applyTrimPosition leaves it
        // in place.
        if (fromUser) {
            typedDuration = null
            updateBubble(progress, seekBar.max)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        updateBubble(seekBar.progress, seekBar.max)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    override fun onConfirm() {
        applyTrim()
    }

    override fun onPause() {
        super.onPause()
        if (!loadFailed) {
            // The clip is disabled while the panel is paused and enabled again in onResume, so the
            // two calls always come in pairs.
            editorViewModel.setClipEnabled(activeClip, false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!loadFailed) {
            editorViewModel.setClipEnabled(activeClip, true)
        }
    }

    // The seek bar covers durations from 1s to 10s.
    fun updateBubble(progress: Int, max: Int) {
        // With max 100, progress 0 shows 1.0s and progress 100 shows 10.0s.
        binding.startText.visibility = View.INVISIBLE
        val time = 9f / max * progress + 1
        binding.seekBar.setBubbleText(String.format("%.1fs", time))
    }

    private fun applyTrim() {
        uiExtension.logEvent(requireContext(), "image_trim_confirm")
        // A picture's length is its kept range (inPoint..outPoint).
        val duration = activeClip.outPoint - activeClip.inPoint
        // Maps progress 0..max onto 1s..10s in microseconds; with max 100, progress 50 gives 50 *
        // 9000000 / 100 + 1000000 = 5,500,000 (5.5s).
        // A typed length is taken as typed.
        val current = typedDuration?.toFloat() ?: (binding.seekBar.progress * 9000000f / binding.seekBar.max + 1000000L)
        // Changes smaller than 100,000µs (0.1s) are ignored. For example, a kept 5,530,000µs
        // against a chosen 5,500,000µs differs by 30,000µs, so nothing is recorded.
        if (abs(duration - current.toLong()) >= 100000) {
            // Only outPoint moves, so the clip keeps its start and its length becomes the chosen
            // value.
            activeClip.outPoint = activeClip.inPoint + current.toLong()
            editorViewModel.applyClipAction(
                activeClip,
                EditCommand.ActionType.UpdateAction,
                RecordTarget.MainStack(EditFeature.TRIM.title)
            )
        }
        // The panel closes whether or not a change was recorded.
        findNavController().popBackStack()
    }

    private fun applyTrimPosition(time: Float) {
        // For example, 2.35s becomes 2,350,000µs.
        val clipTime = (1000000L * time).roundToLong()
        binding.startText.visibility = View.VISIBLE
        val timeText = String.format("%.1fs", time)
        binding.startText.text = timeText
        // Outside 1s..10s the bar is pinned to max and the bubble hidden, yet the exact typed
        // duration is still kept for confirm.
        if (clipTime in 1000000..10000000) {
            // Integer division rounds down: with max 100, 2,350,000µs gives 1,350,000 * 100 /
            // 9,000,000 = 15.
            val progress = (clipTime - 1000000L) * binding.seekBar.max / (9 * 1000 * 1000)
            binding.seekBar.progress = progress.toInt()
            binding.seekBar.setBubbleText(timeText)
            binding.seekBar.showBubble(true, 50)
        } else {
            binding.seekBar.progress = binding.seekBar.max
            binding.seekBar.hideBubble(true, 50)
        }
        // Stored after the bar is moved so that applyTrim uses the exact typed length and not the
        // rounded bar position.
        typedDuration = clipTime
    }

    private fun resetSeekBar() {
        // Runs only through the delayed post in onViewCreated, for lengths above 10s.
        binding.seekBar.hideBubble(false, 0)
    }
}
