package videoeditor.videomaker.video.master.ui.shop

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.ui.list.ListUiState
import com.fenvaro.template.editor.ui.list.TemplateListViewModel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import videoeditor.videomaker.video.master.R

/**
 * The home screen's first tab: the effect groups (EffectShopFragment over the home screen's
 * EffectViewModel; a tap opens the group's shop page), then the video templates, on two pages (hot
 * and latest) below a strip of their titles. The lists come from the home screen's
 * TemplateListViewModel, which the home screen refreshes when it is created; a tap on a template
 * opens the template's detail feed at that position.
 */
class ShopHomeFragment : Fragment() {

    private val templates by activityViewModels<TemplateListViewModel>()

    private var binding: Views? = null

    /** The tab's strip (or grid) and pager (fragment_shop_effect_category). */
    private class Views(val root: View) {
        val recyclerView: RecyclerView = root.findViewById(R.id.effect_category_list)
        val viewPager: ViewPager2 = root.findViewById(R.id.effect_category_pager)
    }

    /** What each page shows: hot first, then latest. */
    private val pageLists = mutableListOf<List<TemplateModel>>(emptyList(), emptyList())

    private lateinit var pagesAdapter: GridPagesAdapter<TemplateModel>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = Views(inflater.inflate(R.layout.fragment_shop_effect_category, container, false))
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.effect_shop_container, EffectShopFragment()).commit()
        }
        val strip = CategoryStripAdapter { b.viewPager.currentItem = it }
        strip.titles = listOf(getString(R.string.home_templates_hot), getString(R.string.home_templates_latest))
        pagesAdapter = GridPagesAdapter(SPAN_COUNT) { page ->
            CoverGridAdapter(
                title = { it.title },
                cover = { it.coverUrl.ifEmpty { null } },
                onClick = { _, position -> openTemplate(page, position) }
            )
        }
        pagesAdapter.pages = pageLists.toList()
        b.viewPager.adapter = pagesAdapter
        bindStripToPager(b.recyclerView, strip, b.viewPager)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { follow(templates.hotStateFlow, PAGE_HOT) }
                launch { follow(templates.latestStateFlow, PAGE_LATEST) }
            }
        }
    }

    private suspend fun follow(state: StateFlow<ListUiState>, page: Int) {
        state.collect {
            // Until a refresh has loaded (or when it failed) a page stays empty.
            pageLists[page] = (it as? ListUiState.ListLoadedState)?.templates ?: emptyList()
            pagesAdapter.pages = pageLists.toList()
        }
    }

    /** The template's detail feed, opened on the list the page shows (hot or latest). */
    private fun openTemplate(page: Int, position: Int) {
        val intent = Intent().setClassName(requireContext(), TEMPLATE_DETAIL_ACTIVITY)
        intent.putExtra("position", position)
        intent.putExtra("is_favorite", false)
        intent.putExtra("is_hot", page == PAGE_HOT)
        intent.putExtra("is_latest", page == PAGE_LATEST)
        intent.putExtra("group_id", -1L)
        startActivity(intent)
    }

    /** The pages' current lists (hot, latest). */
    fun pageLists(): List<List<TemplateModel>> = pageLists.toList()

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        const val PAGE_HOT = 0
        const val PAGE_LATEST = 1
        private const val SPAN_COUNT = 2
        /** The templates module's detail feed (TemplateDetailActivity.launch writes the same extras). */
        const val TEMPLATE_DETAIL_ACTIVITY = "com.fenvaro.template.editor.ui.detail.TemplateDetailActivity"

        @JvmStatic
        fun newInstance(): ShopHomeFragment = ShopHomeFragment()
    }
}
