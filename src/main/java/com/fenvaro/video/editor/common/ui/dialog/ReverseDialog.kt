/*
 * Produces a file for a chosen range of a clip through CommandTools.splitVideoAsync, then puts a
 * copy of the clip that points at that file into the editor. show() packs the request into
 * arguments and converts the times from microseconds to milliseconds. onCreate unpacks them, and
 * onViewCreated checks them, names the output file and starts the work with progressListener. The
 * listener fills in the progress views, deletes the output on cancel or failure, and on success
 * hands the original clip and its copy to the view model, for a pip clip or a main clip as
 * reversePip chooses. Every outcome ends in dismiss().
 */
package com.fenvaro.video.editor.common.ui.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import app.canvas.EditFeature
import com.bumptech.glide.Glide
import com.fenvaro.video.editor.common.ui.EffectResourcePaths
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.StyleRes
import com.fenvaro.video.editor.controller.AppVideoEditorController
import com.fenvaro.video.editor.controller.EditorViewModel
import app.ui.binding2.ConstraintSixViewBinding
import jalnetro.ClipCommand2
import jalnetro.EditCommand
import jalnetro.PipCommand
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import java.io.File
import app.layer.MediaClip
import app.layer.MediaClip2
import app.media.CommandListener
import app.media.CommandTools
import app.overlay.TimeLineThumbnail

class ReverseDialog : HiltBaseDialogFragment(), View.OnClickListener {

    private lateinit var binding: ConstraintSixViewBinding
    /**
     * Shared with the host activity, so the edit is applied to the same editor the activity shows.
     */
    private val viewModel: EditorViewModel by activityViewModels<AppVideoEditorController>()
    /**
     * Picks the branch in onSuccess: findPipClip and applyPipActions when true, findClip and
     * applyClipActions otherwise.
     */
    private var reversePip = false
    private var reverseClipKey = ""
    private var reverseVideoPath = ""
    private var reverseVideoPathMd5 = ""
    /**
     * -1 means the argument is absent; onViewCreated then calls dismiss() instead of starting work.
     */
    private var startTimeMs = -1L
    private var endTimeMs = -1L
    /**
     * Set only in the valid branch of onViewCreated, before the work starts, so the listener
     * callbacks always find it set.
     */
    private lateinit var reverseResultFile: File

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A start time of 0 passes this check, and only an empty path or md5, or a negative time,
        // leads to dismiss().
        if (!TextUtils.isEmpty(reverseVideoPath) && !TextUtils.isEmpty(reverseVideoPathMd5)
            && startTimeMs >= 0L && endTimeMs >= 0L
        ) {
            // The thumbnail is taken at time 0 of the source video.
            val videoThumbnail = TimeLineThumbnail(reverseVideoPath, "video/*", 0L, true)
            Glide.with(binding.progressImage).load(videoThumbnail).into(binding.progressImage)
            // Start 2000 ms and end 6000 ms give the name reverse_2000_6000+ followed by the md5,
            // so the same range of the same source maps to the same file name.
            reverseResultFile = File(
                EffectResourcePaths.getReverseFolder(requireContext()),
                "reverse_${startTimeMs}_${endTimeMs}+${reverseVideoPathMd5}.mp4"
            )
            CommandTools.splitVideoAsync(
                reverseVideoPath, reverseResultFile.path,
                startTimeMs, endTimeMs, 1f, progressListener
            )
            // The title only cancels work in this branch, which is the only one that starts work.
            binding.titleText.setOnClickListener(this)
        } else {
            dismiss()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments every field keeps its default, and onViewCreated then dismisses.
        arguments?.let { args ->
            reversePip = args.getBoolean("reverse_pip", false)
            reverseClipKey = args.getString("reverse_key", "")
            reverseVideoPath = args.getString("reverse_path", "")
            reverseVideoPathMd5 = args.getString("reverse_path_md5", "")
            startTimeMs = args.getLong("start_time_ms", -1L)
            endTimeMs = args.getLong("end_time_ms", -1L)
        }
        // Style 0 is DialogFragment.STYLE_NORMAL.
        setStyle(0, StyleRes.reverse_dialog_style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ConstraintSixViewBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onClick(v: View) {
        // This is the only control the user has over the running work, since onStart turns off the
        // back key and outside taps.
        CommandTools.cancelAll()
    }

    /**
     * Each callback does nothing when activity is null, so no views or view model are touched after
     * that.
     */
    private val progressListener = object : CommandListener {
        override fun onProgress(progress: Float) {
            super.onProgress(progress)
            if (activity != null) {
                // The value is cut to a whole number, so 0.456 shows as "45%".
                val value = (progress * 100f).toInt()
                binding.labelText.text = "$value%"
                binding.progressImage.setProgress(value)
            }
        }

        override fun onCancel() {
            super.onCancel()
            if (activity != null) {
                // A partly written output is removed so it is not left in the reverse folder.
                if (reverseResultFile.exists()) {
                    reverseResultFile.delete()
                }
                dismiss()
            }
        }

        override fun onSuccess() {
            super.onSuccess()
            if (activity != null) {
                if (reversePip) {
                    // If no pip clip has this key, nothing is applied, but the dialog still closes
                    // below.
                    val clip = viewModel.editor.findPipClip(HistoryKey(reverseClipKey))
                    if (clip != null) {
                        // Mirror the clip's times so the reversed file lines up with the original range
                        val reverseClip = MediaClip(HistoryKey(), clip).apply {
                            // The old end time is saved because endTime is overwritten on the next
                            // line before duration needs it; with timeOffset 10000, duration 3000
                            // and endTime 8000, endTime becomes 7000 and duration 2000.
                            val oldEndTime = endTime
                            this.endTime = timeOffset - duration
                            this.duration = timeOffset - oldEndTime
                            reversePath = reverseResultFile.path
                        }
                        // The original comes first, beside RemoveAction, and the copy second,
                        // beside the REVERSE upset action.
                        val pipBeforeHistory = listOf(clip, reverseClip)
                        val pipAfterAction = listOf(
                            EditCommand.ActionType.RemoveAction,
                            EditCommand.ActionType.UpsetAction(PipCommand.Type.REVERSE)
                        )
                        viewModel.applyPipActions(
                            pipBeforeHistory,
                            pipAfterAction, RecordTarget.SubStack(EditFeature.PIP.title)
                        )
                    }
                } else {
                    // If no main clip has this key, nothing is applied, but the dialog still
                    // closes.
                    val clip = viewModel.editor.findClip(HistoryKey(reverseClipKey))
                    if (clip != null) {
                        // Times are kept in microseconds, the selected range in milliseconds
                        val reverseClip = MediaClip2(HistoryKey(), clip).apply {
                            // The reversed file is the range: start 2000 ms and end 6000 ms give
                            // a source of 4,000,000 µs.
                            playbackDuration = (endTimeMs - startTimeMs) * 1000L
                            // The kept range maps mirrored into it: kept 2.5 s to 5 s gives 1 s
                            // to 3.5 s. The clip keeps its place on the timeline.
                            inPoint = (playbackDuration - (clip.outPoint - startTimeMs * 1000L)).coerceAtLeast(0L)
                            // Both points are read from the original clip, not from the copy; if
                            // clip.inPoint is 1,500,000 µs with a start of 2000 ms, the raw value
                            // 4,500,000 is cut to the 4,000,000 µs duration.
                            outPoint = (playbackDuration - (clip.inPoint - startTimeMs * 1000L)).coerceAtMost(playbackDuration)
                            reversePath = reverseResultFile.path
                        }
                        val clipBeforeHistory = listOf(clip, reverseClip)
                        val clipAfterAction = listOf(
                            EditCommand.ActionType.RemoveAction,
                            EditCommand.ActionType.UpsetAction(ClipCommand2.Type.REVERSE)
                        )
                        viewModel.applyClipActions(
                            clipBeforeHistory,
                            clipAfterAction, RecordTarget.MainStack(EditFeature.REVERSE.title)
                        )
                    }
                }
                // Closes the dialog whether or not a clip was found and applied.
                dismiss()
            }
        }

        override fun onFailure() {
            super.onFailure()
            if (activity != null) {
                if (reverseResultFile.exists()) {
                    reverseResultFile.delete()
                }
                // The failure toast is shown only while the fragment is still attached to an
                // activity.
                Toast.makeText(requireContext(), StringRes.reverse_failed, Toast.LENGTH_SHORT).show()
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, when the dialog exists, so that neither the back key nor an outside tap
        // can close it while the work runs.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    companion object {
        private val CLASS_NAME = ReverseDialog::class.java.canonicalName

        fun show(
            fragmentManager: FragmentManager, reversePip: Boolean, reverseClipKey: String,
            reverseVideoPath: String, reverseVideoPathMd5: String,
            startTimeMs: Long, endTimeMs: Long
        ) {
            val dialog = ReverseDialog()
            val args = Bundle()
            args.putBoolean("reverse_pip", reversePip)
            args.putString("reverse_key", reverseClipKey)
            args.putString("reverse_path", reverseVideoPath)
            args.putString("reverse_path_md5", reverseVideoPathMd5)
            // Callers pass microseconds; 2,500,000 becomes 2500, and any part below a millisecond
            // is dropped.
            args.putLong("start_time_ms", startTimeMs / 1000L)
            args.putLong("end_time_ms", endTimeMs / 1000L)
            dialog.arguments = args
            dialog.show(fragmentManager, CLASS_NAME)
        }
    }
}
