/*
 * Runs the media action chosen in the shared activity-scoped view model and shows per-item
 * progress in a list. The fragment registers itself as the listener of a fragment-scoped action
 * view model and starts the action once its view exists. The action's callbacks refresh adapter
 * rows, count saved items and, at the end, route to a result screen or return a Uri to the calling
 * activity. The title shows "label count/total" and is recomputed whenever the live item list or
 * the skipped list changes. Both the back path and the finish path navigate only from the callback
 * handed to MediaPermissionHelper.showAdThenCallback.
 */
package com.fenvaro.videotoolui.ui.main

import app.media.adapter2.TranscodeListAdapter as TranscodeAdapter
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.fragment.BaseFragment
import com.fenvaro.audiotool.commonlib.utils.Logger as LogUtils
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolui.MediaActionTitles
import com.fenvaro.videotoolui.MediaPermissionHelper
import com.fenvaro.videotoolui.PermissionCallback
import com.fenvaro.videotoolui.R
import com.fenvaro.videotoolui.ui.viewmodels.MediaActionViewModel
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import app.binding.ToolbarListBinding2 as FragmentMediaTranscodeBinding
import editor.adapter.SpacingItemDecoration as SpaceItemDecoration
import app.dialog.MessageDialog
import ui.helpers.LiveDataLists
import ui.helpers.tryClickDebounce
import permissions.createPermissionFlow as createPermissionsFlow
import display.DimenUtils as DensityUtils

class MediaTranscodeFragment : BaseFragment(), MediaActionViewModel.ActionListener {
    /**
     * Set at the end of onCreateView and cleared in onDestroyView, so it is null whenever no view
     * exists.
     */
    private var binding: FragmentMediaTranscodeBinding? = null
    private var adapter: TranscodeAdapter? = null
    /**
     * Activity-scoped, so the item lists, counters and action type outlive this fragment and are
     * shared with the screens it navigates to.
     */
    private val mediaViewModel: VideoToolViewModel by activityViewModels()
    /**
     * Fragment-scoped. It holds the permission flow, the confirmation dialog and the synthetic
     * merge row for this screen only.
     */
    private val transcodeViewModel: MediaActionViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Created in onCreate, before any view exists, because every later showAdThenCallback call
        // passes this flow.
        transcodeViewModel.permissionsFlow = createPermissionsFlow(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Paired with the doOnPreDraw call in onViewCreated, which resumes the transition once the
        // list has been laid out.
        postponeEnterTransition()
        val viewBinding = FragmentMediaTranscodeBinding.inflate(inflater, container, false)
        viewBinding.viewModel = mediaViewModel
        viewBinding.lifecycleOwner = viewLifecycleOwner
        val subTitle = MediaActionTitles.titleRes(mediaViewModel.actionType)
        viewBinding.subtitleText.setText(subTitle)
        viewBinding.toolbar.isActivated = true
        viewBinding.toolbar.setNavigationOnClickListener(this::onNavigationClicked)
        val label = getString(R.string.transcode_progress)
        val count = mediaViewModel.liveItems.value?.size
        val actionType = mediaViewModel.actionType
        // Single-output actions always count as one file
        val total = if (actionType != 12550 && actionType != 12802 && actionType != 12803) {
            (mediaViewModel.totalCount.value ?: 0) - (mediaViewModel.skippedItems.value?.size ?: 0)
        } else {
            1
        }
        // With totalCount 10, two skipped items and three live items, the title reads "label 3/8".
        // For action types 12550, 12802 and 12803 it reads "label 3/1".
        viewBinding.titleText.text = "$label $count/$total"
        // Reads the skipped list's current value, while the next observer uses the list it
        // receives, so the title follows whichever list changes.
        mediaViewModel.liveItems.observe(viewLifecycleOwner) { items ->
            val itemsLabel = getString(R.string.transcode_progress)
            val itemsCount = items.size
            val itemsType = mediaViewModel.actionType
            val itemsTotal = if (itemsType != 12550 && itemsType != 12802 && itemsType != 12803) {
                (mediaViewModel.totalCount.value ?: 0) - (mediaViewModel.skippedItems.value?.size ?: 0)
            } else {
                1
            }
            viewBinding.titleText.text = "$itemsLabel $itemsCount/$itemsTotal"
        }
        mediaViewModel.skippedItems.observe(viewLifecycleOwner) { skipped ->
            val skippedLabel = getString(R.string.transcode_progress)
            val skippedCount = mediaViewModel.liveItems.value?.size
            val skippedType = mediaViewModel.actionType
            val skippedTotal = if (skippedType != 12550 && skippedType != 12802 && skippedType != 12803) {
                (mediaViewModel.totalCount.value ?: 0) - skipped.size
            } else {
                1
            }
            viewBinding.titleText.text = "$skippedLabel $skippedCount/$skippedTotal"
        }
        // For these two types the list shows one synthetic row instead of the individual items.
        if (mediaViewModel.actionType == 12802 || mediaViewModel.actionType == 12803) {
            // 12802 uses the summed duration, 12803 the longest one
            var durationCurrent = 0L
            if (mediaViewModel.actionType == 12802) {
                mediaViewModel.clonedItems.forEach {
                    durationCurrent += it.durationCurrent
                }
            } else {
                // maxOf throws on an empty collection, so clonedItems must hold at least one item
                // here. With durations 3000 and 5000, 12802 gives 8000 and 12803 gives 5000.
                durationCurrent = mediaViewModel.clonedItems.maxOf { it.durationCurrent }
            }
            transcodeViewModel.selectedItem = MediaItem2(
                "", "", Uri.EMPTY, durationCurrent, 0L, 0L, 1
            )
            // The title falls back from currentAction to the first cloned item's title, and then
            // to an empty string.
            transcodeViewModel.selectedItem!!.title = mediaViewModel.currentAction
                ?: mediaViewModel.clonedItems.getOrNull(0)?.title ?: ""
            // The synthetic row is passed as the adapter's explicit item list. The other branch
            // uses the constructor without a list.
            adapter = TranscodeAdapter(
                mediaViewModel,
                transcodeViewModel,
                lifecycle,
                listOf(transcodeViewModel.selectedItem!!)
            )
        } else {
            adapter = TranscodeAdapter(
                mediaViewModel, transcodeViewModel, lifecycle
            )
        }
        viewBinding.recyclerView.apply {
            adapter = this@MediaTranscodeFragment.adapter
            layoutManager = LinearLayoutManager(context)
            // Converts 4 dp to pixels for the vertical gap between rows.
            val space = DensityUtils.dp2px(requireContext(), 4f)
            addItemDecoration(SpaceItemDecoration(0, space))
        }
        binding = viewBinding
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // The screen-on flag is set here and cleared again in onPause.
        view?.keepScreenOn = true
        // The transcode is resumed here only when adsEnabled is true.
        if (mediaViewModel.adsEnabled) {
            mediaViewModel.resumeTranscode()
        }
    }

    override fun onPause() {
        super.onPause()
        view?.keepScreenOn = false
    }

    private fun onNavigationClicked(v: View) {
        // A true result means the tap came too soon after the previous one and is ignored.
        if (v.tryClickDebounce()) {
            return
        }
        onBackPressed()
    }

    override fun isCancelable() = false

    override fun onItemFinished(index: Int, mediaItem: MediaItem2) {
        // Payload 1 marks a finished or saved row. Progress updates use payload 0, so the adapter
        // can rebind only part of a row.
        adapter?.notifyItemChanged(index, 1)
    }

    override fun onItemStarted(index: Int, mediaItem: MediaItem2) {
    }

    override fun onItemProgress(index: Int, mediaItem: MediaItem2, progress: Float) {
        adapter?.notifyItemChanged(index, 0)
    }

    override fun onItemFailed(index: Int, mediaItem: MediaItem2) {
        // Each failure shows its own toast with a count of 1.
        Toast.makeText(context, getString(R.string.transcode_failed_count, 1), Toast.LENGTH_SHORT).show()
    }

    override fun onItemSaved(index: Int, originItem: MediaItem2, savedItem: MediaItem2) {
        adapter?.notifyItemChanged(index, 1)
        // Adds one saved item to the shared counter. If the counter has no value, it stays null.
        mediaViewModel.progress.value = mediaViewModel.progress.value?.plus(1)
    }

    /**
     * Instead of leaving at once, back asks for confirmation, because leaving abandons the running
     * action.
     */
    override fun onBackPressed() {
        // The dialog is kept in the view model so onDestroy can dismiss it if it is still showing.
        transcodeViewModel.dialog = MessageDialog.showMessage(
            requireContext(),
            getString(R.string.cancel_transcode_confirm),
            object : MessageDialog.Listener {
                override fun onPositive() {
                    // The action is cancelled before the shared lists are cleared, so no callback
                    // repopulates them afterwards.
                    transcodeViewModel.cancel()
                    MediaPermissionHelper.showAdThenCallback(
                        activity ?: return,
                        transcodeViewModel.permissionsFlow,
                        object : PermissionCallback(lifecycle) {
                            override fun onComplete() {
                                // Clears both shared lists and the clones so the next run starts
                                // empty, then tells the adapter its data changed.
                                LiveDataLists.clearLiveList(mediaViewModel, mediaViewModel.liveItems)
                                findNavController().navigateUp()
                                transcodeViewModel.dialog = null
                                mediaViewModel.clonedItems.clear()
                                LiveDataLists.clearLiveList(mediaViewModel, mediaViewModel.skippedItems)
                                adapter?.notifyDataSetChanged()
                            }
                        },
                        mediaViewModel.getSupportedFormats(requireContext(), mediaViewModel.actionType),
                        false
                    )
                }

                override fun onNegative() {
                    transcodeViewModel.dialog = null
                }

                override fun onDismiss() {
                    transcodeViewModel.dialog = null
                }
            },
        )
    }

    override fun onAllFinished() {
        // When nothing was saved, the user gets a toast and goes back instead of reaching a result
        // screen.
        if (mediaViewModel.liveItems.value.isNullOrEmpty()) {
            Toast.makeText(context, R.string.no_media_saved, Toast.LENGTH_SHORT).show()
            MediaPermissionHelper.showAdThenCallback(
                requireActivity(),
                transcodeViewModel.permissionsFlow,
                object : PermissionCallback(lifecycle) {
                    override fun onComplete() {
                        findNavController().navigateUp()
                    }
                },
                mediaViewModel.getSupportedFormats(requireContext(), mediaViewModel.actionType),
                true
            )
            return
        }
        // The snapshot is synced before the synthetic merge row is dropped and before navigation
        // reaches the result screens.
        mediaViewModel.syncSnapshot()
        transcodeViewModel.selectedItem = null
        MediaPermissionHelper.showAdThenCallback(
            activity ?: return,
            transcodeViewModel.permissionsFlow,
            object : PermissionCallback(lifecycle) {
                override fun onComplete() {
                    when (mediaViewModel.actionType) {
                        // Each navigate is wrapped in runCatching, so an exception it throws is
                        // swallowed and the screen stays put.
                        12544, 12548, 12549, 12800, 12804 -> findNavController().runCatching {
                            navigate(if (mediaViewModel.isMultiple) R.id.action_to_result_list else R.id.action_to_result)
                        }

                        12545, 12551, 12552, 12553 -> findNavController().runCatching {
                            navigate(R.id.action_to_result)
                        }

                        // In launch mode 1 the first saved item's Uri goes back to the caller. The
                        // list is known to be non-empty because of the check at the top of this
                        // method.
                        12801 -> if (mediaViewModel.launchMode == 1) {
                            finishWithResult(mediaViewModel.liveItems.value!![0].uri)
                        } else {
                            findNavController().runCatching {
                                navigate(R.id.action_to_output)
                            }
                        }

                        12802, 12803 -> findNavController().runCatching {
                            navigate(R.id.action_to_merge_result)
                        }
                    }
                    LogUtils.log("MediaTranscodeFragment", "transcodeMedia finish")
                }
            },
            mediaViewModel.getSupportedFormats(requireContext(), mediaViewModel.actionType),
            true
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a confirmation dialog that is still open so it does not outlive the fragment.
        transcodeViewModel.dialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        transcodeViewModel.dialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // startPostponedEnterTransition runs once, just before the first draw of this view.
        view.doOnPreDraw {
            startPostponedEnterTransition()
        }
        super.onViewCreated(view, savedInstanceState)
        // The listener is added before runAction, so callbacks fired early in the run already
        // reach this fragment.
        transcodeViewModel.run {
            addListener(this@MediaTranscodeFragment)
            runAction(mediaViewModel.actionType, mediaViewModel)
        }
    }


    override fun onDestroyView() {
        // Detaches before the view is torn down, so no callback arrives after binding and adapter
        // are nulled. The adapter?. calls also tolerate a null adapter.
        transcodeViewModel.removeListener(this)
        super.onDestroyView()
        binding = null
        adapter = null
    }

    /**
     * Does nothing if the fragment is detached. Otherwise it returns RESULT_OK with the Uri as the
     * intent data and closes the activity.
     */
    fun finishWithResult(data: Uri?) {
        val activity = activity ?: return
        val intent = Intent()
        intent.data = data
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun getLogTag(): String = "MediaTranscodeFragment"

    companion object
}
