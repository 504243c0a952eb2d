/*
 * Shows sticker groups as tabs over a view pager, merging live sticker groups and downloaded
 * static categories into one list for the pager adapter. onCreate reads a pending group name and
 * the shop flags from the arguments, and onViewCreated wires the tab mediator and collects the
 * merged flows while the view is started. Each tab gets a custom view and an icon loaded through
 * Glide off the main thread, with a placeholder on failure. The action button opens the sticker
 * shop for a result, and a returned group name is kept pending so its tab can be selected now or
 * after the next list submit.
 */
package com.fenvaro.video.editor.common.ui.bottom.sticker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.viewmodels.LiveStickerViewModel
import com.fenvaro.video.editor.data.livesticker.bean.LiveStickerGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import config.EditorConfig
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding2.TabPagerBinding
import model.CategoryItem
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import video.sticker.getGroupCacheDir
import util.ShopPrefs
import stickershop.StickerShopKeys
import app.util3.StorageUtils
import app.data.library.LibraryViewModel

/**
 * Hilt injects dataConfig before onCreate, so the icon loaders can use it to find cached live
 * sticker files.
 */
@AndroidEntryPoint
class StickerTabFragment : HiltStickerPanelFragment(), View.OnClickListener {

    companion object {
    }

    private lateinit var viewBinding: TabPagerBinding
    private lateinit var stickerPagerAdapter: StickerPagerAdapter
    /**
     * Group to select once its tab exists; set from the arguments or the shop result and cleared
     * by GroupCollector after one selection attempt.
     */
    private var groupName: String? = null
    /**
     * Forwarded to the shop intent as the full-shop flag; false when the arguments omit it.
     */
    private var showAllGroups = false
    /**
     * Picks background type 0 when true and 1 when false in the shop intent, and is also passed
     * there as is.
     */
    private var darkBackground = false

    @Inject
    lateinit var dataConfig: EditorConfig

    private val stickerViewModel: LibraryViewModel by viewModels()
    private val liveStickerViewModel: LiveStickerViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must be set before the mediator attaches, because configureTab reads items
        // from it for every tab.
        stickerPagerAdapter = StickerPagerAdapter(this)
        viewBinding.viewPager.adapter = stickerPagerAdapter
        TabLayoutMediator(viewBinding.tabLayout, viewBinding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()
        viewBinding.actionButton.setOnClickListener(this)
        // repeatOnLifecycle cancels collection when the view stops and restarts it on each
        // STARTED, so both flows are combined again after every restart.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits only after both sources have produced a value, then on each new
                // value from either. Live groups come first, so 2 live and 3 downloaded groups
                // give live tabs at 0–1 and static tabs at 2–4.
                stickerViewModel.getCategoryList().asFlow().combine(
                    liveStickerViewModel.observeStickers()
                ) { downLoadedList, liveStickers ->
                    val groups = mutableListOf<StickerGroupItem>()
                    liveStickers.forEach { group ->
                        groups.add(StickerGroupItem(value = group))
                    }
                    downLoadedList.forEach { group ->
                        groups.add(StickerGroupItem(value = group))
                    }
                    groups
                }
                    .collect(GroupCollector(this@StickerTabFragment))

            }
        }
    }

    /**
     * A null name does nothing, and an index with no tab makes getTabAt return null, so nothing is
     * selected.
     */
    private fun selectGroupTab(groupName: String?) {
        val binding = viewBinding
        if (groupName != null) {
            val pos = stickerPagerAdapter.findPositionByGroupName(groupName)
            binding.tabLayout.getTabAt(pos)?.let { tab ->
                binding.tabLayout.selectTab(tab)
            }
        }
    }

    /**
     * Holds the fragment so the flow can push each merged list into the adapter and then apply any
     * pending group selection.
     */
    private class GroupCollector(private val fragment: StickerTabFragment) : FlowCollector<List<StickerGroupItem>> {

        override suspend fun emit(value: List<StickerGroupItem>) {
            // Selection runs in the submit callback, so the tab for the new list can be looked up.
            fragment.stickerPagerAdapter.submitList(value) {
                selectPendingGroup()
            }
        }

        private fun selectPendingGroup() {
            // The pending name is cleared after one attempt, so later emissions do not override
            // the tab the user picked.
            if (fragment.groupName != null) {
                fragment.selectGroupTab(fragment.groupName)
                fragment.groupName = null
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Code 2 matches the request started in onClick. The tab is selected at once, and
            // because groupName stays set, the next list emission tries again.
            if (requestCode == 2) {
                groupName = data.getStringExtra("key-group-name")
                selectGroupTab(groupName)
            }
        }
    }

    private fun createShopIntent(context: Context): Intent {
        val intent = Intent(context, StickerShopActivity::class.java)
        intent.putExtra(ShopPrefs.KEY_FULL_SHOP, showAllGroups)
        if (darkBackground) {
            intent.putExtra("key-background-type",0)
        } else {
            intent.putExtra("key-background-type",1)
        }
        intent.putExtra("key_shop_style_type","default")
        intent.putExtra(StickerShopKeys.KEY_DARK_BACKGROUND, darkBackground)
        return intent
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.id = position
        tab.setCustomView(R.layout.item_editor_sticker_tab)
        // Items that are not StickerGroupItem leave the tab with only its custom view.
        when (val groupItem = stickerPagerAdapter.getItem(position)) {
            is StickerGroupItem -> {
                // Kinds other than Static and Live get the placeholder icon.
                when (groupItem.kind) {
                    GroupType.Static -> {
                        loadStaticTabIcon(tab, groupItem.value as CategoryItem)
                    }
                    GroupType.Live -> {
                        loadLiveTabIcon(tab, groupItem.value as LiveStickerGroup)
                    }
                    else -> tab.setIcon(R.drawable.sticker_tab_placeholder)
                }
            } else -> {}
        }
    }

    private fun loadLiveTabIcon(tab: TabLayout.Tab, groupItem: LiveStickerGroup) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // submit().get() blocks until the image is ready, so it runs on IO. The assignment
                // below runs back on the main thread inside lifecycleScope.
                val bitmap = withContext(Dispatchers.IO) {
                    Glide.with(this@StickerTabFragment)
                        .load(groupItem.getGroupCacheDir(dataConfig))
                        .placeholder(R.drawable.sticker_tab_placeholder)
                        .submit()
                        .get()
                }
                tab.icon = bitmap
            } catch (ignore: Exception) {
                tab.setIcon(R.drawable.sticker_tab_placeholder)
            }
        }
    }

    private fun loadStaticTabIcon(tab: TabLayout.Tab, groupItem: CategoryItem) {
        // For sourceType 1, a non-empty iconUrl is used, else the OSS base URL plus iconPath. For
        // 0, iconPath is loaded directly. Any other value yields no request.
        val request = if (groupItem.sourceType == 1) {
            if (!TextUtils.isEmpty(groupItem.iconUrl)) {
                Glide.with(this).load(groupItem.iconUrl)
            } else {
                Glide.with(this).load(StorageUtils.getPhotoLibOssUrl() + groupItem.iconPath)
            }
        } else if (groupItem.sourceType == 0) {
            Glide.with(this).load(groupItem.iconPath)
        } else {
            null
        }
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // With a null request this block returns null, so the tab icon is set to null
                // rather than the placeholder.
                val bitmap = withContext(Dispatchers.IO) {
                    request?.placeholder(R.drawable.sticker_tab_placeholder)
                        ?.submit()
                        ?.get()
                }
                tab.icon = bitmap
            } catch (ignore: Exception) {
                tab.setIcon(R.drawable.sticker_tab_placeholder)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, groupName stays null and both flags stay false.
        arguments?.let {
            groupName = it.getString("key-group-name")
            showAllGroups = it.getBoolean(ShopPrefs.KEY_FULL_SHOP, false)
            darkBackground = it.getBoolean(StickerShopKeys.KEY_DARK_BACKGROUND, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        viewBinding = TabPagerBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onClick(v: View) {
        // Only the tab action button opens the shop, and nothing happens if the fragment is
        // detached from its context.
        if (v.id == EditorUiIds.tabActionButton) {
            context?.let { context ->
                startActivityForResult(createShopIntent(context), 2)
            }
        }
    }
}
