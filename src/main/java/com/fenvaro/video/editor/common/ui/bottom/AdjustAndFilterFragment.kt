/*
 * Hosts a two-tab bottom panel that edits one clip's filter and adjustment, with each tab backed
 * by its own child fragment. onCreate opens an editing session in PipFilterViewModel from the
 * navigation args, then builds both children with the session's editing key and pip flag, so
 * startEditing has to run first. onViewCreated installs both children and sets the starting
 * layout. Clicks then swap which frame is visible, commit the edit, or apply the filter to all
 * clips; the last two then leave through navigateUp. The shared AppVideoEditorController gets a
 * preview refresh on pause and extendClip on resume.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.music.util.replaceChildFragment
import app.ui.binding2.ImageLabelRowBinding
import com.fenvaro.video.editor.common.ui.ColorRes
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.bottom.adjust.AdjustBottomFragment
import com.fenvaro.video.editor.common.ui.dialog.CommonDialogs
import com.fenvaro.video.editor.common.ui.viewmodels.PipFilterViewModel
import com.fenvaro.video.editor.controller.AppVideoEditorController

class AdjustAndFilterFragment : BaseBottomFragment(), View.OnClickListener {

    private var _binding: ImageLabelRowBinding? = null
    /**
     * Valid only between onCreateView and view destruction; reading it while _binding is null
     * throws.
     */
    val binding get() = _binding!!

    val args: AdjustAndFilterFragmentArgs by navArgs()

    private val editorController: AppVideoEditorController by activityViewModels()
    val viewModel: PipFilterViewModel by viewModels()

    private lateinit var filterBottomFragment: FilterBottomFragment
    private lateinit var adjustBottomFragment: AdjustBottomFragment

    // 0 = filter tab, 1 = adjust tab
    private var currentTab = 0

    /**
     * Must be assigned before the confirm button is tapped, or the lateinit access throws.
     */
    lateinit var uiExtension: UiExtension

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.startEditing(editorController, args.fromPip, args.currentClipKey)
        // The children are built here rather than in onCreateView, so a recreated view reinstalls
        // the same instances with the same key.
        filterBottomFragment = FilterBottomFragment.newInstance(viewModel.getEditingKey(), viewModel.isFromPip())
        adjustBottomFragment = AdjustBottomFragment.newInstance(
            viewModel.getEditingKey(), viewModel.isFromPip()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ImageLabelRowBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            // Starts with the same frame visibility that the filterTab branch sets, so the panel
            // opens on that tab's layout.
            footerFrame.visibility = View.VISIBLE
            frame.visibility = View.GONE
            label.setOnClickListener(this@AdjustAndFilterFragment)
            titleView.setOnClickListener(this@AdjustAndFilterFragment)
            // In pip mode iconA is made INVISIBLE, which keeps its layout space, and it gets no
            // listener, so its action can't run.
            if (viewModel.isFromPip()) {
                iconA.visibility = View.INVISIBLE
            } else {
                iconA.setOnClickListener(this@AdjustAndFilterFragment)
            }
            iconB.setOnClickListener(this@AdjustAndFilterFragment)
        }

        replaceChildFragment(
            filterBottomFragment,
            EditorUiIds.filterContainer,
            FilterBottomFragment::class.simpleName,
            false
        )
        replaceChildFragment(
            adjustBottomFragment,
            EditorUiIds.adjustContainer,
            AdjustBottomFragment::class.simpleName,
            false
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            EditorUiIds.filterTab -> {
                binding.apply {
                    // Disabling the selected tab's view stops repeat taps on it; the other tab's
                    // view is re-enabled below so the user can switch back.
                    label.isEnabled = false
                    footerFrame.visibility = View.VISIBLE
                    frame.visibility = View.GONE
                    label.setTextColor(
                        androidx.core.content.ContextCompat.getColor(requireContext(), ColorRes.tabSelected)
                    )
                    titleView.setTextColor(
                        androidx.core.content.ContextCompat.getColor(requireContext(), ColorRes.tabNormal)
                    )
                }
                currentTab = 0
                binding.titleView.isEnabled = true
            }

            EditorUiIds.adjustTab -> {
                binding.apply {
                    titleView.isEnabled = false
                    footerFrame.visibility = View.GONE
                    frame.visibility = View.VISIBLE
                    label.setTextColor(
                        androidx.core.content.ContextCompat.getColor(requireContext(), ColorRes.tabNormal)
                    )
                    titleView.setTextColor(
                        androidx.core.content.ContextCompat.getColor(requireContext(), ColorRes.tabSelected)
                    )
                }
                currentTab = 1
                binding.label.isEnabled = true
            }

            // commitEdit runs before navigateUp, so the change is written to the controller before
            // the panel closes.
            EditorUiIds.adjustFilterConfirmButton -> {
                uiExtension.loadAd(requireContext(), "filter_confirm")
                uiExtension.loadAd(requireContext(), "adjust_confirm")
                viewModel.commitEdit(editorController)
                findNavController().navigateUp()
            }

            EditorUiIds.applyAllButton -> {
                // The applyFilterToAll call and the exit sit in the callback given to
                // showFeatureDialog, so they happen only when that dialog invokes it.
                CommonDialogs.showFeatureDialog(
                    requireContext(),
                    getString(StringRes.applyAllConfirm)
                ) {
                    viewModel.applyFilterToAll(editorController)
                    findNavController().navigateUp()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Each time the panel pauses, including when it closes, the preview is redrawn from the
        // controller's current state.
        editorController.refreshPreview()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from other screens, not just the first display.
        viewModel.extendClip(editorController)
    }

    companion object

}
