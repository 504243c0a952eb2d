/*
 * Shows a four-column grid of stickers for one group, or the favorites list when no group id is
 * given, and turns taps into either a download request or a call to a listener. The group id
 * travels in the arguments bundle, is read back in onCreate, and decides which view model flow
 * onViewCreated collects into the adapter. onCreate also walks up the parent fragments to find a
 * LiveStickerListener and throws if there is none, so this fragment has to sit inside a fragment
 * that implements it.
 */
package com.fenvaro.video.editor.common.ui.bottom.sticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.binding2.RecyclerViewBinding
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.viewmodels.LiveStickerViewModel
import config.EditorConfig
import video.sticker.isStickerStatic
import javax.inject.Inject

class LiveStickerFragment : HiltStickerFragment {

    companion object {
    }

    lateinit var viewBinding: RecyclerViewBinding
    lateinit var onLiveStickerAddListener: LiveStickerListener

    @Inject
    lateinit var config: EditorConfig

    @Inject
    lateinit var uiExtension: UiExtension

    private val viewModel by viewModels<LiveStickerViewModel>()
    private var groupId = -1L

    constructor() : super()

    /**
     * The id goes into arguments rather than a field so it is still there when the framework
     * recreates the fragment through the no-argument constructor.
     */
    constructor(groupId: Long) : super() {
        arguments = Bundle().apply {
            putLong("group_id", groupId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = GridLayoutManager(this.requireContext(), 4)
        viewBinding.recyclerView.layoutManager = layoutManager
        // A tapped sticker is either fetched first or, in download state 2, handed to the parent
        val adapter =
            StickerAdapter(config) {
                if (it.isStickerStatic()) {
                    // The download only starts when uiExtension.isAvailable returns true for this
                    // context; otherwise the tap does nothing.
                    if (uiExtension.isAvailable(requireContext())) {
                        viewModel.download(it)
                    }
                } else if (it.downloadState == 2) {
                    // The listener may be any ancestor found by attachAddListener, not just the
                    // direct parent, and a non-static sticker in any other download state ignores
                    // the tap.
                    onLiveStickerAddListener.onLiveStickerSelected(it)
                }
            }
        viewBinding.recyclerView.adapter = adapter

        launchWhenStarted {
            // -1 is the value left by the no-argument constructor and by a missing argument, and
            // it selects favorites mode.
            if (groupId == -1L) {
                viewModel.observeFavorites().collect {
                    adapter.submitList(it)
                }
            } else {
                viewModel.observeGroup(groupId).collect {
                    adapter.submitList(it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = arguments?.getLong("group_id", -1) ?: -1

        // This has to run before any tap, because the adapter callback reads the lateinit
        // listener.
        require(attachAddListener(parentFragment)) { "Parent fragment must implement OnLiveStickerAddListener" }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned view to the
        // container itself.
        viewBinding = RecyclerViewBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    private fun attachAddListener(parentFragment: Fragment?): Boolean {
        if (parentFragment is LiveStickerListener) {
            onLiveStickerAddListener = parentFragment
            return true
        }
        // Each call climbs one level. For example, inside a pager fragment hosted by a sheet that
        // implements the listener, the pager is checked first and then the sheet. The result is
        // false once a top-level fragment's null parent is reached.
        return parentFragment?.let { attachAddListener(it.parentFragment) } ?: false
    }
}
