package videoeditor.videomaker.video.master.ui.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.ui.EffectAdapter
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.viewmodels.EffectViewModel
import config.EditorConfig
import kotlinx.coroutines.launch
import videoeditor.videomaker.video.master.R

/**
 * The effects of one group as a grid of tiles (EffectAdapter). A tapped tile is shown by the
 * effect shop page that holds the fragment. The list comes from the page's EffectViewModel.
 *
 * config and uiExtension are injected by the app's component (ShopEffectFragmentInjector).
 */
class EffectListFragment : InjectableShopEffectFragment() {

    @JvmField
    var config: EditorConfig? = null

    @JvmField
    var uiExtension: UiExtension? = null

    var adapter: EffectAdapter? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_effect_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val editorConfig = config ?: return
        val groupId = requireArguments().getLong(ARG_GROUP_ID)
        val grid = view.findViewById<RecyclerView>(R.id.effect_list_grid)
        val empty = view.findViewById<TextView>(R.id.effect_list_empty)
        val effects = EffectAdapter(editorConfig) { effect ->
            (activity as? ShopEffectDetailsActivity)?.select(effect)
        }
        adapter = effects
        grid.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT)
        grid.adapter = effects
        // The page made the view model (with its repository) before adding this fragment.
        val viewModel = ViewModelProvider(requireActivity())[EffectViewModel::class.java]
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getGroupEffects(groupId, true).collect { list ->
                    effects.submitList(list)
                    empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
    }

    companion object {
        private const val ARG_GROUP_ID = "group_id"
        private const val SPAN_COUNT = 3

        @JvmStatic
        fun newInstance(groupId: Long): EffectListFragment = EffectListFragment().apply {
            arguments = Bundle().apply { putLong(ARG_GROUP_ID, groupId) }
        }
    }
}
