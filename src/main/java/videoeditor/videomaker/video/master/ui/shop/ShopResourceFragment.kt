/*
 * Builds one grid page per material group from two flows of MaterialViewModel. The group list
 * arrives first, and each group's materials are then loaded on their own and cached by group id.
 * showGroups keeps the groups in page order, asks only for groups not seen before, and moves the
 * pager once to the requested page. showPages rebuilds every page from the cache, so a group whose
 * materials have not arrived yet shows an empty page.
 */
package videoeditor.videomaker.video.master.ui.shop

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.video.materials.data.MaterialGroup
import com.fenvaro.video.materials.data.MaterialModel
import com.fenvaro.video.materials.ui.material.GroupMaterialsState
import com.fenvaro.video.materials.ui.material.MaterialGroupState
import com.fenvaro.video.materials.ui.material.MaterialViewModel
import kotlinx.coroutines.launch
import videoeditor.videomaker.video.master.R

/**
 * The home screen's resource tab: the video materials, one page per material group below a
 * strip of the groups' names, each page a grid of the group's materials. The page given to
 * [newInstance] is shown first once the groups are known. A tap on a material opens the materials
 * screen, where it can be previewed and downloaded.
 */
class ShopResourceFragment : Fragment() {

    /**
     * viewModels() scopes this to the fragment, so its states outlive a view recreation but are
     * not shared with the activity or other tabs.
     */
    private val materials by viewModels<MaterialViewModel>()

    private var binding: Views? = null

    /** The tab's strip (or grid) and pager (fragment_shop_effect_category). */
    private class Views(val root: View) {
        val recyclerView: RecyclerView = root.findViewById(R.id.effect_category_list)
        val viewPager: ViewPager2 = root.findViewById(R.id.effect_category_pager)
    }

    /**
     * Kept on the fragment instance, so it is still filled when only the view is recreated.
     */
    private var groups: List<MaterialGroup> = emptyList()
    /**
     * A later success for the same group id replaces the earlier list.
     */
    private val groupMaterials = mutableMapOf<Long, List<MaterialModel>>()
    private var firstPage = 0
    /**
     * Set once the pager has jumped to firstPage, so later group updates never move the user's
     * page again.
     */
    private var firstPageShown = false

    private lateinit var strip: CategoryStripAdapter
    private lateinit var pagesAdapter: GridPagesAdapter<MaterialModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the first page is 0.
        firstPage = arguments?.getInt(ARG_PAGE, 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = Views(inflater.inflate(R.layout.fragment_shop_effect_category, container, false))
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        strip = CategoryStripAdapter { b.viewPager.currentItem = it }
        // The factory ignores its page argument: every tile of every page opens the same screen.
        pagesAdapter = GridPagesAdapter(SPAN_COUNT) {
            CoverGridAdapter(
                title = { it.name },
                cover = { m -> m.cover.ifEmpty { null }?.let { "https://cdn.example/video_materials/$it" } },
                onClick = { _, _ -> openMaterials() }
            )
        }
        b.viewPager.adapter = pagesAdapter
        bindStripToPager(b.recyclerView, strip, b.viewPager)

        // The collectors stop below STARTED and start again on return, so states received again
        // are reapplied.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Only Success is used; loading or error states leave the current strip and
                    // pages as they are.
                    materials.getGroupState().collect { state ->
                        if (state is MaterialGroupState.Success) showGroups(state.groups)
                    }
                }
                launch {
                    materials.groupSelections.collect { state ->
                        if (state is GroupMaterialsState.Success) {
                            // A group id that is not in groups is cached but appears on no page
                            // until that group is listed.
                            groupMaterials[state.groupId] = state.materialModels
                            showPages()
                        }
                    }
                }
            }
        }
        // On a restore with groups already known, no load is asked, and the new strip and pager
        // fill only from what the collectors receive.
        if (savedInstanceState == null || groups.isEmpty()) materials.loadGroups()
    }

    private fun showGroups(list: List<MaterialGroup>) {
        // Worked out against the old list before it is replaced. For example, old ids [1, 2] and
        // new ids [2, 3] load only group 3, and group 1's cached materials stay in the map with no
        // page.
        val newGroups = list.filter { g -> groups.none { it.id == g.id } }
        groups = list
        strip.titles = list.map { it.name }
        showPages()
        // Asked after the pages are rebuilt, so new groups show empty until their success arrives.
        newGroups.forEach { materials.loadGroupMaterials(it.id) }
        val b = binding ?: return
        // If firstPage is out of range, for example 4 with three groups, nothing happens and the
        // flag stays false, so a later, longer list can still apply it.
        if (!firstPageShown && firstPage in list.indices) {
            firstPageShown = true
            // The pager jumps without animation, and the strip's selection is set directly to
            // match.
            b.viewPager.setCurrentItem(firstPage, false)
            strip.selected = firstPage
        }
    }

    private fun showPages() {
        // Page i shows groups[i]'s cached materials, or an empty list.
        pagesAdapter.pages = groups.map { groupMaterials[it.id] ?: emptyList() }
    }

    private fun openMaterials() {
        // Opened by class name with no extras, so the materials screen is not told which tile was
        // tapped.
        startActivity(Intent().setClassName(requireContext(), MATERIAL_HOME_ACTIVITY))
    }

    /** The groups shown (in page order) and the materials known for each. */
    fun groups(): List<MaterialGroup> = groups

    fun materialsOf(groupId: Long): List<MaterialModel> = groupMaterials[groupId] ?: emptyList()

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val ARG_PAGE = "key_resource_page"
        private const val SPAN_COUNT = 3
        const val MATERIAL_HOME_ACTIVITY = "com.fenvaro.video.materials.ui.MaterialHomeActivity"

        @JvmStatic
        fun newInstance(page: Int): ShopResourceFragment = ShopResourceFragment().apply {
            arguments = Bundle().apply { putInt(ARG_PAGE, page) }
        }
    }
}
