/*
 * Lists the effect groups from the activity-scoped EffectViewModel, one text line each. The groups
 * flow is collected only while the view is at least STARTED. Each emission replaces the adapter's
 * whole list and shows the empty label when there are no groups. A tap on a line passes that
 * group's id and title to ShopEffectDetailsActivity.start.
 */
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.editor.common.ui.viewmodels.EffectViewModel
import com.fenvaro.video.editor.data.bean.remote.CoEffectGroupWithItems
import kotlinx.coroutines.launch
import videoeditor.videomaker.video.master.R

/**
 * The effect shop's groups, one line each (title and number of effects); a tapped group opens its
 * page (ShopEffectDetailsActivity). Its host gives the EffectViewModel. Nothing is injected into it
 * (ShopStickerFragmentInjector has nothing to set).
 */
class EffectShopFragment : InjectableShopStickerFragment() {

    /**
     * Belongs to the fragment, not the view, so a recreated view shows the last list until the
     * flow emits again.
     */
    private val groupsAdapter = GroupsAdapter { group ->
        ShopEffectDetailsActivity.start(requireContext(), group.coEffectGroup.id, group.coEffectGroup.title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_effect_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.effect_list_grid)
        val empty = view.findViewById<TextView>(R.id.effect_list_empty)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = groupsAdapter
        // Scoped to the activity, so it is the same instance the host page holds.
        val viewModel = ViewModelProvider(requireActivity())[EffectViewModel::class.java]
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled at STOPPED and restarted at STARTED, and each restart calls
            // getGroups() again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getGroups().collect { groups ->
                    groupsAdapter.groups = groups
                    empty.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private class GroupsAdapter(val onClick: (CoEffectGroupWithItems) -> Unit) :
        RecyclerView.Adapter<GroupsAdapter.Holder>() {
        class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

        var groups: List<CoEffectGroupWithItems> = emptyList()
            set(value) {
                field = value
                /**
                 * Rebinds every line, since no finer change is computed.
                 */
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_item_category, parent, false) as TextView)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val group = groups[position]
            // A group titled "Glitch" with 12 effects shows "Glitch (12)".
            holder.text.text = "${group.coEffectGroup.title} (${group.coEffects.size})"
            // Looks the position up at tap time, so the tap reaches the group at the line's
            // current place.
            holder.text.setOnClickListener { onClick(groups[holder.bindingAdapterPosition]) }
        }

        override fun getItemCount(): Int = groups.size
    }
}
