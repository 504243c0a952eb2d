/*
 * Shows one group's materials in a two-column staggered grid and passes taps on to the parent
 * fragment's selection contract. The group id and the models this fragment selected come from
 * saved state or arguments, and are saved back so they survive recreation. Two coroutines tied to
 * the view lifecycle collect the shared view model's group state and its material events. The
 * group state fills the list only when its group id matches, and each material event rebinds the
 * row of the affected model. Selection lives both in the contract's selectedItems and in the local
 * selectedModels, and syncSelectedItems brings the local list back in line with the contract.
 */
package com.fenvaro.video.materials.ui.material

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
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fenvaro.video.materials.data.MaterialModel
import com.fenvaro.video.materials.ui.preview.PagPreviewFragment
import databinding.FragmentMaterialListBinding
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch
import media.util.DisplayUtil

class MaterialListFragment : Fragment(), MaterialSelectionListener {

    companion object {
        /**
         * Stores the id under "group_Id", the key that onCreate and onSaveInstanceState also use;
         * no "select_list" is put here, so a new instance starts with no local selection.
         */
        fun newInstance(groupId: Long): MaterialListFragment {
            val fragment = MaterialListFragment()
            val args = Bundle()
            args.putLong("group_Id", groupId)
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentMaterialListBinding? = null
    /**
     * Non-null only after onCreateView has run; reading it before then throws.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so state and events may concern other groups or lists, which is why
     * results are filtered by group id or list position.
     */
    private val viewModel: MaterialViewModel by activityViewModels()

    /**
     * -1 means no group, and with it the load request in onSubscription is skipped.
     */
    private var groupId: Long = -1L
    private val spanCount = 2
    private lateinit var mAdapter: MaterialAdapter
    private lateinit var layoutManager: StaggeredGridLayoutManager
    /**
     * Stays null when the parent fragment does not implement the contract; taps on selectable
     * items then change nothing, and getItemState returns -1.
     */
    private var selectContract: MaterialSelectContract? = null
    private val selectedModels = ArrayList<MaterialModel>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is MaterialSelectContract) {
            selectContract = parentFragment as MaterialSelectContract
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments, so a recreated fragment restores its group and
        // selection from what onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("group_Id")) {
                groupId = savedInstanceState.getLong("group_Id")
            }
            if (savedInstanceState.containsKey("select_list")) {
                selectedModels.clear()
                val list = savedInstanceState.getParcelableArrayList<MaterialModel>("select_list")
                if (list != null) selectedModels.addAll(list)
            }
        } else {
            val args = arguments
            if (args != null) {
                groupId = args.getLong("group_Id")
                if (args.containsKey("select_list")) {
                    selectedModels.clear()
                    val list = args.getParcelableArrayList<MaterialModel>("select_list")
                    if (list != null) selectedModels.addAll(list)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("group_Id", groupId)
        outState.putParcelableArrayList("select_list", selectedModels)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMaterialListBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            recyclerView.setHasFixedSize(true)
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
            recyclerView.layoutManager = layoutManager
            // The decoration and mAdapter are set up only while an activity is attached.
            if (activity != null) {
                val paddingStart = DisplayUtil.dpToPx(requireContext(), 14)
                val paddingEnd = DisplayUtil.dpToPx(requireContext(), 8)
                val paddingBottom = DisplayUtil.dpToPx(requireContext(), 9)
                recyclerView.addItemDecoration(
                    GridSpacingItemDecoration(
                        paddingStart,
                        paddingEnd,
                        paddingBottom
                    )
                )
                val screenWidthPx = resources.displayMetrics.widthPixels
                // For a 1080 px screen where paddingStart is 42 px and paddingEnd is 24 px, itemW
                // = (1080 - 84 - 24) / 2 = 486, using integer division.
                val itemW = (screenWidthPx - paddingStart * spanCount - paddingEnd) / spanCount
                mAdapter = MaterialAdapter(itemW, this@MaterialListFragment)
                recyclerView.adapter = mAdapter
            }
        }

        // repeatOnLifecycle on the view lifecycle ends this collection when the view is destroyed,
        // and each new view launches a fresh one.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // The group's materials are loaded once this collector listens: the flow keeps no
                // event for a collector that comes later.
                viewModel.groupSelections.onSubscription {
                    if (groupId != -1L) viewModel.loadGroupMaterials(groupId)
                }.collect {
                    when (it) {
                        is GroupMaterialsState.Success -> {
                            // The flow is shared by every group, so lists for other groups are
                            // ignored here.
                            if (it.groupId == groupId) {
                                mAdapter.submitList(it.materialModels)
                            }
                        }

                        else -> {}
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.materialEvents.collect {
                    val materialModel = when (it) {
                        is MaterialEvent.MaterialAvailable -> it.materialModel
                        is MaterialEvent.MaterialUnavailable -> it.materialModel
                    }
                    // indexOf relies on model equality; a model that is not in this list gives -1
                    // and is skipped.
                    val modelPosition = mAdapter.currentList.indexOf(materialModel)
                    if (modelPosition >= 0) updateItemSelection(modelPosition)
                }
            }
        }

    }

    override fun onItemSelected(position: Int) {
        // A material that is not downloaded cannot be selected: its visible cell shows a
        // placeholder and the model goes to viewModel.checkMaterialStatus through onItemRemoved.
        if (!isItemSelectable(position)) {
            (binding.recyclerView.findViewHolderForAdapterPosition(position) as MaterialViewHolder?)?.showPlaceholder()
            onItemRemoved(position)
            return
        }
        selectContract?.let { inst ->
            val materialModel = mAdapter.currentList[position]
            // Tapping a selected item deselects it in both lists and redraws the row. A new pick
            // is added to the contract before the rebind, so getItemState already sees its index.
            if (inst.selectedItems.contains(materialModel)) {
                inst.selectedItems.remove(materialModel)
                selectedModels.remove(materialModel)
                mAdapter.notifyItemChanged(position)
                inst.notifySelectionChanged(true)
            } else {
                inst.selectedItems.add(materialModel)
                selectedModels.add(materialModel)
                inst.notifySelectionChanged(true)
                updateItemSelection(position)
            }
        }
    }

    override fun onItemRemoved(position: Int) {
        val materialModel = mAdapter.currentList[position]
        viewModel.checkMaterialStatus(materialModel)
    }

    /**
     * The preview opens only when the view model returns a path for the model.
     */
    override fun onItemChanged(position: Int) {
        val materialModel = mAdapter.currentList[position]
        val path = viewModel.getMaterialPath(materialModel)
        if (path != null) {
            PagPreviewFragment.newInstance(materialModel, path)
                .show(parentFragmentManager, PagPreviewFragment::class.simpleName)
        }
    }

    /**
     * Returns the model's index in the contract, or -1 when there is no contract.
     */
    override fun getItemState(position: Int): Int {
        selectContract?.let { inst ->
            val materialModel = mAdapter.currentList[position]
            return inst.indexOfItem(materialModel)
        }
        return -1
    }

    override fun isItemChecked(position: Int): Boolean {
        val materialModel = mAdapter.currentList[position]
        return viewModel.isMaterialLocal(materialModel)
    }

    /**
     * findViewHolderForAdapterPosition gives null for off-screen positions, so the safe cast makes
     * this call do nothing for them.
     */
    fun updateItemSelection(position: Int) {
        val materialModel = mAdapter.currentList[position]
        val holder = binding.recyclerView.findViewHolderForAdapterPosition(position)
        (holder as MaterialViewHolder?)?.bindData(materialModel)
    }

    // Refreshes items selected in the contract and drops local selections the contract no longer holds.
    fun syncSelectedItems() {
        val hostActivity = activity
        // Skips the work when the fragment is detached or its activity is finishing, since the
        // adapter and contract may not be usable then.
        if (hostActivity == null || hostActivity.isFinishing || !isAdded) return
        selectContract?.let { inst ->
            inst.selectedItems.iterator().forEach {
                val modelPosition = mAdapter.currentList.indexOf(it)
                if (modelPosition >= 0) mAdapter.notifyItemChanged(modelPosition)
            }
            val selectedModelsIterator = selectedModels.listIterator()
            while (selectedModelsIterator.hasNext()) {
                val materialModel = selectedModelsIterator.next()
                // Matches by id, not by equality, and skips contract items that are not
                // MaterialModel. Removing through the iterator keeps the loop valid while the list
                // shrinks.
                if (!inst.selectedItems.iterator().asSequence().any { it is MaterialModel && it.id == materialModel.id }) {
                    val modelPosition = mAdapter.currentList.indexOf(materialModel)
                    if (modelPosition >= 0) {
                        mAdapter.notifyItemChanged(modelPosition)
                    }
                    selectedModelsIterator.remove()
                }
            }
        }
    }

    /**
     * Only downloaded materials can be selected, and onItemSelected checks this first.
     */
    override fun isItemSelectable(position: Int): Boolean {
        val materialModel = mAdapter.currentList[position]
        return viewModel.isMaterialDownloaded(materialModel)
    }

}
