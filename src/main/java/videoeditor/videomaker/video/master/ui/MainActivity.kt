/*
 * The home screen: two toolbars of tool buttons, a four-tab pager of shop pages, a banner ad slot
 * and a draft count badge. Tapping a tool stores the view id in pendingAction and requests
 * permissions. Once permission is granted, that id picks which media picker, gallery or dialog
 * opens, and the picker result sends its items to the matching editor screen before pendingAction
 * is cleared. pendingAction is saved across recreation, so a result that arrives after a restart
 * still knows which tool was tapped. View model loads start once in onCreate, and their flows are
 * collected only while the activity is resumed.
 */
package videoeditor.videomaker.video.master.ui

import app.editor.ui.TabPagerAdapter
import ads.AdHolder
import adsloader.AdLoadCallback
import analytics.AnalyticsTracker
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Pair
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvaro.lib.photos.editor.PhotoEditorLauncher
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.GalleryManager
import com.fenvaro.promotion.ads.helper.AdLoadListener
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.template.editor.ui.list.TemplateListViewModel
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.VideoEditorLauncher
import com.fenvaro.video.editor.common.ui.viewmodels.EffectViewModel
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import com.google.android.material.tabs.TabLayoutMediator
import fenvaro.iab.lib.vip.VipPreferences
import app.databinding.HomeTabsBinding
import gallery.GalleryLauncher
import galleryconfig.GalleryConfig
import helper.PermissionHelper
import javax.inject.Inject
import kotlinx.coroutines.launch
import navigation.EditorNavigator
import permission.MultiPermissionLauncher
import media.picker.MediaPickerContract
import promo.AppUtils
import promo.MediaSelectionListener
import stickerapi.OnStickerGroupClickListener
import stickerdata.StickerGroup
import stickershop.StickerShopFragment
import videoeditor.videomaker.video.master.R
import videoeditor.videomaker.video.master.ui.draft.DraftsActivity
import videoeditor.videomaker.video.master.ui.settings.SettingsActivity
import videoeditor.videomaker.video.master.ui.shop.ShopCategoryFragment
import videoeditor.videomaker.video.master.ui.shop.ShopHomeFragment
import videoeditor.videomaker.video.master.ui.shop.ShopResourceFragment
import videoeditor.videomaker.video.master.ui.shop.ShopStickerDetailsActivity
import videoeditor.videomaker.video.master.viewmodel.DraftEventViewModel
import videoeditor.videomaker.video.master.viewmodel.DraftViewModel
import videoeditor.videomaker.video.master.widget.CreateVideoDialog
import java.util.ArrayList

/**
 * Receives sticker group taps from the sticker shop tab, clicks from every toolbar button, and
 * media selections passed on by AppUtils.
 */
class MainActivity : InjectableActivity(), OnStickerGroupClickListener, View.OnClickListener,
    MediaSelectionListener {
    /**
     * Assigned in onCreate, because the Activity Result API requires launchers to be registered
     * before the activity reaches STARTED.
     */
    private lateinit var resPicker: ActivityResultLauncher<PickerParameters>

    /**
     * The activity-scoped view models below survive configuration changes, so the loads started in
     * startObservers are not repeated against a fresh model after rotation.
     */
    private val mainViewModel by viewModels<DraftViewModel>()
    private val templateViewModel by viewModels<TemplateListViewModel>()
    private val commonViewModel by viewModels<EffectViewModel>()
    private val draftViewModel by viewModels<DraftEventViewModel>()

    private lateinit var multiPermissionLauncher: MultiPermissionLauncher

    private lateinit var vipState: VipPreferences

    private lateinit var binding: HomeTabsBinding

    /**
     * The id of the tool button waiting on a permission or picker result, or -1 when nothing is
     * pending. onClick writes it, the permission callback reads it, and the picker result,
     * gallery, open-draft and drafts-list paths clear it.
     */
    private var pendingAction: Int = -1
    /**
     * Starts true and is updated by the drafts flow. It decides whether the video button opens the
     * picker straight away or shows CreateVideoDialog first.
     */
    private var noDrafts = true

    @Inject
    lateinit var uiExtension: UiExtension

    /**
     * Returned by loadBanner in onResume and handed back to pauseBanner in onPause, so a pause
     * acts on the banner from the most recent resume.
     */
    private var adsHandle: UiExtension.AdState = UiExtension.AdState.AdStateNone

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is edge-to-edge from the first frame. The ads
        // layout therefore needs the bottom inset padding applied further down.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        vipState = VipPreferences.getInstance()

        binding = HomeTabsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Restores the tapped tool id that was saved only when it was not -1. The default keeps -1
        // when the key is absent.
        if (savedInstanceState != null) {
            pendingAction = savedInstanceState.getInt(KEY_ACTION, -1)
        }

        // result.first is the id passed as the first argument of PickerParameters, and
        // result.second is the list of selected items.
        resPicker =
            registerForActivityResult(
                MediaPickerContract()
            ) { result ->
                // The first value is the id of the action that opened the picker
                when (result.first) {
                    R.id.collageButton -> EditorNavigator.openCollage(this, result.second)
                    // Compress, reverse and trim all open the same openVideoTool screen. Only this
                    // numeric code differs, and it selects the tool.
                    R.id.compressButton -> EditorNavigator.openVideoTool(this, result.second, 12548)
                    R.id.photoEditButton -> openPhotoEditor(result.second)
                    R.id.reverseButton -> EditorNavigator.openVideoTool(this, result.second, 12553)
                    R.id.trimButton -> EditorNavigator.openVideoTool(this, result.second, 12545)
                    R.id.videoEditButton -> EditorNavigator.openVideoEditor(this, result.second)
                }
                // Cleared in every case, including ids with no branch, so a stale id cannot carry
                // over to the next permission result.
                pendingAction = -1
            }

        multiPermissionLauncher =
            MultiPermissionLauncher(this) { permissions ->
                PermissionHelper.handleResult(this, permissions) { grantedList, deniedList, alwaysDeniedList ->
                    if (grantedList.isNotEmpty()) {
                        when (pendingAction) {
                            R.id.collageButton -> {
                                // Collage allows up to 9 images. pendingAction stays set here
                                // until the picker result clears it.
                                resPicker.launch(
                                    PickerParameters(
                                        R.id.collageButton,
                                        maxCount = 9,
                                        showCamera = false,
                                        mediaType = "image"
                                    )
                                )
                            }

                            R.id.compressButton -> {
                                // Compress, photo edit, reverse and trim use the same parameter
                                // shape and differ only in id and media type.
                                resPicker.launch(
                                    PickerParameters(
                                        R.id.compressButton,
                                        true,
                                        showCamera = false,
                                        mediaType = "video"
                                    )
                                )
                                AnalyticsTracker.logEvent(this, "compress")
                            }

                            // The gallery bypasses resPicker, so no picker result will arrive to
                            // clear the pending id. It is therefore cleared right here.
                            R.id.galleryButton -> {
                                GalleryManager.getInstance().init(application)
                                GalleryConfig.getInstance(this).setSelectMode(0)
                                GalleryLauncher.start(this)
                                AnalyticsTracker.logEvent(this, "gallery")
                                pendingAction = -1
                            }

                            R.id.photoEditButton -> {
                                resPicker.launch(
                                    PickerParameters(
                                        R.id.photoEditButton,
                                        true,
                                        showCamera = false,
                                        mediaType = "image"
                                    )
                                )
                                AnalyticsTracker.logEvent(this, "photo_edit")
                            }

                            R.id.reverseButton -> {
                                resPicker.launch(
                                    PickerParameters(
                                        R.id.reverseButton,
                                        true,
                                        showCamera = false,
                                        mediaType = "video"
                                    )
                                )
                                AnalyticsTracker.logEvent(this, "reverse")
                            }

                            R.id.trimButton -> {
                                resPicker.launch(
                                    PickerParameters(
                                        R.id.trimButton,
                                        true,
                                        showCamera = false,
                                        mediaType = "video"
                                    )
                                )
                                AnalyticsTracker.logEvent(this, "trim")
                            }

                            R.id.videoEditButton -> {
                                // With no drafts the picker opens directly. Otherwise the dialog
                                // is shown, and the draft view model flows collected in
                                // startObservers open the picker or the drafts list when they
                                // emit.
                                if (noDrafts) {
                                    openVideoCreator()
                                } else {
                                    CreateVideoDialog.show(supportFragmentManager)
                                }
                            }
                        }
                    } else if (deniedList.isNotEmpty()) {
                        Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show()
                    } else if (alwaysDeniedList.isNotEmpty()) {
                        EditorNavigator.openPermissionSettings(this)
                    }
                }
            }

        setSupportActionBar(binding.parallaxToolBar.toolbar)
        supportActionBar?.title = ""
        val adapter =
            TabPagerAdapter(
                supportFragmentManager,
                lifecycle,
                listOf(
                    getString(R.string.tab_filter),
                    getString(R.string.tab_sticker),
                    getString(R.string.label_shop),
                    getString(R.string.label_resource)
                )
            ) {
                // Maps page position to fragment: 1 category, 2 sticker shop, 3 resources, and 0
                // (or any other position) the shop home. The titles list above is matched to these
                // positions in the same order.
                when (it) {
                    1 -> ShopCategoryFragment.newInstance()
                    2 -> StickerShopFragment.newInstance(0, false, false, true, "white")
                    3 -> ShopResourceFragment.newInstance(0)
                    else -> ShopHomeFragment.newInstance()
                }
            }
        // Keeps two pages on each side of the current one alive, so switching between adjacent
        // shop tabs does not rebuild them.
        binding.pager.offscreenPageLimit = 2
        binding.pager.adapter = adapter
        // Makes every TextView inside each tab view single-line, so long translated titles do not
        // wrap and grow the tab height.
        TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
            for (i in 0 until tab.view.childCount) {
                val child = tab.view.getChildAt(i)
                if (child is TextView) {
                    child.setSingleLine()
                }
            }
            tab.text = adapter.getTitle(position)
        }.attach()
        // The parallax and pinned toolbars both route to onClick, and a tool's behaviour depends
        // only on the view id. The pinned bar exposes four tools plus its root view.
        binding.parallaxToolBar.videoEditButton.setOnClickListener(this)
        binding.parallaxToolBar.photoEditButton.setOnClickListener(this)
        binding.parallaxToolBar.collageButton.setOnClickListener(this)
        binding.parallaxToolBar.trimButton.setOnClickListener(this)
        binding.parallaxToolBar.compressButton.setOnClickListener(this)
        binding.parallaxToolBar.reverseButton.setOnClickListener(this)
        binding.parallaxToolBar.galleryButton.setOnClickListener(this)
        binding.pinToolBar.videoEditButton.setOnClickListener(this)
        binding.pinToolBar.trimButton.setOnClickListener(this)
        binding.pinToolBar.compressButton.setOnClickListener(this)
        binding.pinToolBar.photoEditButton.setOnClickListener(this)
        binding.pinToolBar.root.setOnClickListener(this)

        startObservers()

        // Pads the ads layout by the bottom system-bar inset so the banner sits above the
        // navigation bar. The insets are returned unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(
            window.decorView
        ) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.adsLayout.updatePadding(bottom = systemBars.bottom)
            insets
        }
    }

    /**
     * Passes only the video button id. The picker result therefore routes to openVideoEditor.
     * Called after permission is granted with no drafts, and whenever refreshFlow emits.
     */
    private fun openVideoCreator() {
        resPicker.launch(PickerParameters(R.id.videoEditButton))
        AnalyticsTracker.logEventWithParams(
            this@MainActivity,
            "video_edit",
            Pair("type", "create")
        )
    }

    /**
     * The three loads run once per onCreate. The coroutines under repeatOnLifecycle are cancelled
     * on pause and restarted on each resume. Every resume therefore collects the VIP status again
     * and, for non-VIP users, calls initMediaApp again.
     */
    private fun startObservers() {
        mainViewModel.loadDrafts()
        templateViewModel.refreshTemplates()
        commonViewModel.loadGroups()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    vipState.observeVipStatus().collect { isVip ->
                        when {
                            // VIP users get the banner container emptied and hidden. AppUtils is
                            // also told the status, and otherwise media apps and ad callbacks are
                            // set up.
                            isVip -> {
                                AppUtils.setVip(this@MainActivity, true)
                                binding.adsLayout.removeAllViews()
                                binding.adsLayout.visibility = View.GONE
                            }

                            else -> {
                                AppUtils.setVip(this@MainActivity, false)
                                initMediaApp()
                            }
                        }
                    }
                }

                launch {
                    mainViewModel.draftsFlow().collect { drafts ->
                        noDrafts = drafts.isEmpty()
                        binding.parallaxToolBar.draftCountTextView.visibility =
                            when (noDrafts) {
                                true -> View.GONE
                                else -> View.VISIBLE
                            }
                        binding.parallaxToolBar.draftCountTextView.text = "${drafts.size}"
                        binding.pinToolBar.draftCountTextView.visibility = when (noDrafts) {
                            true -> View.GONE
                            else -> View.VISIBLE
                        }
                        binding.pinToolBar.draftCountTextView.text = "${drafts.size}"
                    }
                }

                launch {
                    // Each emission reopens the video picker, the same path as tapping the video
                    // button with no drafts.
                    draftViewModel.refreshFlow().collect {
                        openVideoCreator()
                    }
                }

                launch {
                    // Opens the emitted draft in the video editor and logs it as a draft edit. The
                    // pending tool id is cleared because no picker result will follow.
                    draftViewModel.openDraftFlow().collect { draft ->
                        VideoEditorLauncher.startEditor(this@MainActivity, draft)
                        AnalyticsTracker.logEventWithParams(
                            this@MainActivity,
                            "video_edit",
                            Pair("type", "draft")
                        )
                        pendingAction = -1
                    }
                }

                launch {
                    // Each emission opens the drafts list, notifies uiExtension, and clears the
                    // pending id.
                    draftViewModel.draftFlow().collect {
                        this@MainActivity.startActivity(
                            Intent(
                                this@MainActivity,
                                DraftsActivity::class.java
                            )
                        )
                        uiExtension.onDraftsOpened(this@MainActivity)
                        pendingAction = -1
                    }
                }
            }
        }
    }

    /**
     * A null group is ignored. Otherwise the details screen opens for its groupId.
     */
    override fun onStickerGroupClick(stickerGroup: StickerGroup?) {
        stickerGroup?.run {
            ShopStickerDetailsActivity.start(this@MainActivity, this.groupId)
        }
    }

    /**
     * Loads the media app list from the given path and registers this activity as the listener for
     * selections. The ads callback installed is a no-op.
     */
    private fun initMediaApp() {
        AppUtils.loadMediaApps(this, "/MediaAppList.xml")
        AppUtils.setMediaSelectionListener(this, this@MainActivity)

        AppUtils.setAdsCallback(this, AdsCallbackAdapter())
    }

    /**
     * The expand view only reopens the collapsed app bar with animation. Any other id becomes the
     * pending action and triggers a permission request. Ids with no branch in the grant handler
     * launch nothing.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.expandLayout) {
            // Expands the collapsed header
            binding.appBarLayout.setExpanded(true, true)
        } else {
            pendingAction = v.id
            multiPermissionLauncher.launch(
                PermissionHelper.requiredPermissions(
                    this@MainActivity
                )
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Uses the handle from the last onResume, so the banner loaded then is the one paused.
        uiExtension.pauseBanner(application, binding.adsLayout, adsHandle)
    }

    override fun onResume() {
        super.onResume()

        // A banner is requested again on each resume. The listener shows the slot on load and
        // hides it on failure, so a failed load leaves no empty space.
        adsHandle = uiExtension.loadBanner(
            application = application,
            activity = this@MainActivity,
            adsFrame = binding.adsLayout,
            lifecycle = lifecycle,
            adLoadListener = object : AdLoadCallback<AdHolder> {
                override fun onLoaded(result: AdHolder) {
                    binding.adsLayout.visibility = View.VISIBLE
                }

                override fun onFailed(errorMsg: String) {
                    binding.adsLayout.visibility = View.GONE
                }
            }
        )
    }

    /**
     * This overload and the next one store the key only when an action is pending. An absent key
     * restores to -1 in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        when (pendingAction) {
            -1 -> Unit
            else -> outState.putInt(KEY_ACTION, pendingAction)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        when (pendingAction) {
            -1 -> Unit
            else -> outState.putInt(KEY_ACTION, pendingAction)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_creator_listing, menu)
        val item = menu.findItem(R.id.action_guide)
        // MenuItem.setIconTintList exists from API 26. Older versions tint the icon drawable
        // directly, which does nothing when the item has no icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            item.iconTintList = ColorStateList.valueOf(Color.parseColor("#1A1A1A"))
        } else {
            item.icon?.setTintList(ColorStateList.valueOf(Color.parseColor("#1A1A1A")))
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both the guide and settings items still fall through to super, and its return value is used
     * for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_guide -> {
                uiExtension.showGuide(this@MainActivity)
            }

            R.id.action_settings -> {
                this.startActivity(
                    Intent(
                        this,
                        SettingsActivity::class.java
                    )
                )
            }
        }
        return super.onOptionsItemSelected(
            item
        )
    }

    /**
     * Back presses go entirely to AppUtils, and super is not called here.
     */
    override fun onBackPressed() {
        AppUtils.handleBackPressed(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases uiExtension resources after the activity has finished its own teardown.
        uiExtension.release(application)
    }

    /**
     * Passes the selection to AppUtils, refreshes the media app list, and reports true for every
     * selection.
     */
    override fun onMediaSelected(result: ArrayList<MediaItem>): Boolean {
        AppUtils.onMediaResult(result)
        AppUtils.updateMediaApps(this)
        return true
    }

    /**
     * Only the first selected item is used, and it is cast to MediaItem. An empty list does
     * nothing. Non-VIP users get an interstitial after the single-image editor starts.
     */
    fun openPhotoEditor(data: List<ResItemWrapper>) {
        if (data.isNotEmpty()) {
            val item = data[0].item as MediaItem
            val builder = PhotoEditorLauncher.Builder(this)
            builder.setImagePath(item.path)
            builder.setStyle("default")
            builder.setSingleMode(true)
            builder.build().start()
            if (!VipPreferences.getInstance().isVip()) {
                AdsHelper.getInstance(application).showInterstitialAd(this)
            }
        }
    }

    /**
     * Installed by initMediaApp. Both callbacks ignore their results.
     */
    private class AdsCallbackAdapter : AdLoadListener {
        override fun onSuccess() {}

        override fun onFailure(msg: String) {}
    }

    companion object {
        /**
         * The Bundle key under which the pending tool id is saved and restored.
         */
        private const val KEY_ACTION = "action"
    }
}
