/*
 * Shows the template's text entries in a horizontal list and coordinates editing them with a
 * parent fragment implementing TemplateTextCallback. The list is filled from the shared activity
 * view model when the view is created and refilled whenever viewModel.commands emits. Tapping the
 * already selected entry asks the parent to open an editor. Tapping a different entry first
 * commits any pending edit to the previously selected one. Either way, the player then seeks to
 * the tapped text's start time.
 */
package com.fenvaro.template.editor.ui.simple.media

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.FragmentTemplateTextBinding
import com.fenvaro.media.matrix.editor_v2.data.TemplateText
import com.fenvaro.template.editor.ui.simple.templates.SpacingItemDecoration
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel
import kotlinx.coroutines.launch
import resources.R
import utils.Units

class TemplateTextFragment : Fragment(), View.OnClickListener {
    private var _binding: FragmentTemplateTextBinding? = null
    private val binding get() = _binding!!
    private val viewModel: TemplateEditorViewModel by activityViewModels()

    private val textItems = mutableListOf<TemplateText>()
    private lateinit var mTextAdapter: TemplateTextAdapter
    private var selectedIndex = 0
    /**
     * Stays null unless the parent fragment implements the callback, and while null every item
     * click is ignored.
     */
    private var callback: TemplateTextCallback? = null

    companion object {
        fun newInstance() = TemplateTextFragment()
    }

    private val itemClickListener = View.OnClickListener {
        onItemClick(it)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is TemplateTextCallback) {
            callback = parentFragment as TemplateTextCallback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentTemplateTextBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.confirmButton.setOnClickListener(this)
        lifecycleScope.launch {
            // Collection runs while the view is at least CREATED and stops when the view is
            // destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.commands.collect {
                    textItems.run {
                        clear()
                        addAll(it.textList)
                        mTextAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // The adapter keeps a reference to textItems, so later clear/addAll calls on that list
        // reach it without a new adapter.
        mTextAdapter = TemplateTextAdapter(textItems, itemClickListener)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.addItemDecoration(SpacingItemDecoration(Units.dp(requireContext(), 12)))
        binding.recyclerView.adapter = mTextAdapter
        textItems.run {
            clear()
            addAll(viewModel.getAllTemplateTexts())
            mTextAdapter.notifyDataSetChanged()
        }
    }

    private fun onItemClick(view: View?) {
        if (view != null) {
            callback?.let {
                // The tag is the adapter position written by the row's click handler, used
                // directly as an index into the view model's text list.
                val index = view.tag as Int
                val text = viewModel.getAllTemplateTexts()[index]
                // The adapter updates its selection only after this listener returns, so equality
                // here means the tap was on the entry already highlighted.
                if (index == mTextAdapter.selectedPosition) {
                    it.showTextEditor(text.text)
                } else {
                    // The pending edit goes through selectedIndex, which still points at the
                    // previous entry because it is reassigned only below.
                    if (it.hasPendingEdit()) {
                        updateText(it.getEditedText())
                        it.clearPendingEdit()
                    }
                }
                selectedIndex = index
                viewModel.seekTo(text.startTime)
            }
        }
    }

    /**
     * Updates both the list entry and its material layer, so the label in the list and the layer
     * hold the same string.
     */
    fun updateText(text: String) {
        viewModel.getAllTemplateTexts()[selectedIndex].apply {
            this.text = text
            this.materialLayer.text = text
            viewModel.seekTo(this.startTime)
            mTextAdapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm_button -> {
                parentFragmentManager.popBackStack()
            }
        }
    }

    interface TemplateTextCallback {
        fun showTextEditor(text: String)
        fun hasPendingEdit(): Boolean
        fun getEditedText(): String
        fun clearPendingEdit()
    }
}
