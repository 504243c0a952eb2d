/*
 * Hosts a horizontal strip of template previews and keeps it in step with the activity-scoped
 * TemplateEditorViewModel. A tap asks the view model to select a position and passes the template
 * to the parent's listener. selectionFlow then updates selectedPosition and redraws the affected
 * rows. templateListFlow supplies the lists, and after each diff is applied the strip may scroll
 * to the selected item. The fragment is also the adapter's SelectedProvider, so holders read
 * selectedPosition directly while binding.
 */
package com.fenvaro.template.editor.ui.simple.templates

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import binding.StickerTransform
import com.fenvaro.template.editor.ui.simple.OnSelectTemplateListener
import com.fenvaro.template.editor.ui.simple.TemplateEditorViewModel
import com.fenvaro.template.editor.ui.simple.TemplateListData
import kotlinx.coroutines.launch
import resources.R
import util.SizeUtils

class TemplatesFragment : Fragment(),
    TemplateAdapter.SelectedProvider {
    companion object {
        fun newInstance() = TemplatesFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getSelectedPosition(): Int {
        return selectedPosition
    }

    private var binding: StickerTransform? = null
    /**
     * Throws a NullPointerException if used before onCreateView has set binding.
     */
    private val requireBinding get() = binding!!

    /**
     * Starts at 0, so the first row shows as selected until selectionFlow emits.
     */
    private var selectedPosition = 0
    private lateinit var mAdapter: TemplateAdapter

    private var listener: OnSelectTemplateListener? = null

    private val viewModel: TemplateEditorViewModel by activityViewModels()

    /**
     * Stays true until a list arrives with the selection in range; after that, only lists flagged
     * scrollToPosition cause a scroll.
     */
    private var autoScrollPending = true

    private inner class ItemClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // While the parent reports isSelectable as true, taps only show a toast and change
            // nothing.
            if (listener?.isSelectable() == true) {
                v?.let {
                    Toast.makeText(
                        it.context,
                        R.string.template_selection_unavailable,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                return
            }
            v?.let {
                val position = it.tag as Int
                // Ignores negative tags from rows being removed and repeat taps on the current
                // row.
                if (position < 0 || position == selectedPosition) {
                    return
                }
                // Only requests the change; selectedPosition is updated later, when selectionFlow
                // emits it back.
                viewModel.selectPosition(position)
                listener?.onTemplateSelected(mAdapter.currentList[position])
            }
        }
    }

    private val itemClickListener = ItemClickListener()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // listener stays null unless the parent fragment implements the interface, and every use
        // of it is null-safe.
        if (parentFragment is OnSelectTemplateListener) {
            listener = parentFragment as OnSelectTemplateListener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = StickerTransform.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // ---- 初始化列表 ----
        mAdapter = TemplateAdapter(itemClickListener, this)
        requireBinding.recyclerView.layoutManager = LinearLayoutManager(
            view.context, LinearLayoutManager.HORIZONTAL, false
        )
        requireBinding.recyclerView.adapter = mAdapter
        requireBinding.recyclerView.addItemDecoration(
            SpacingItemDecoration(SizeUtils.dpToPx(8))
        )

        // ---- 选中项监听器 ----
        lifecycleScope.launch {
            // Collection is cancelled when the view is destroyed and is not restarted on that
            // view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.selectionFlow.collect {
                    // Rebinds the old row before the new one so the indicator moves; for example,
                    // going from 2 to 5 redraws rows 2 and 5.
                    mAdapter.notifyItemChanged(selectedPosition)
                    selectedPosition = it
                    mAdapter.notifyItemChanged(it)
                }
            }
        }
        // ---- 列表监听器 ----
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.templateListFlow.collect {
                    // This callback runs after the diff has been committed, so positions in the
                    // new list are valid for scrolling.
                    mAdapter.submitList(it.templates) {
                        scrollToSelectedAfterUpdate(it)
                    }
                }
            }
        }
    }

    private fun scrollToSelectedAfterUpdate(data: TemplateListData) {
        // Example: with selectedPosition 3, a first list of 10 items schedules a scroll. An empty
        // first list does not, and autoScrollPending stays true for the next list.
        if ((autoScrollPending
                    && data.templates.size > selectedPosition
                    && selectedPosition >= 0)
            || data.scrollToPosition
        ) {
            autoScrollPending = false
            requireBinding.recyclerView.let {
                // scrollToSelected reads selectedPosition when it runs, 500 ms later, not when the
                // scroll is scheduled.
                it.postDelayed({ scrollToSelected() }, 500)
            }
        }
    }

    private fun scrollToSelected() {
        // Jumps the row into view without animation.
        requireBinding.recyclerView.scrollToPosition(selectedPosition)
    }
}
