/*
 * Shows one album's media as a grid and keeps it in step with the shared view model's mediaData.
 * onCreate takes the album from the arguments, and refreshData asks the view model to load it.
 * onViewReady binds the toolbar, the selection header, the gift switch and one banner ad.
 * setupViews registers an observer for the whole process, and onViewDestroyed removes it. Each
 * MediaData emission passes through applyMediaState, which fills the adapter and the subtitle and
 * stores allMediaList in mediaList. Select-all checks and the hand-off of items and positions to
 * DetailDataStore all read mediaList. Subclasses override layout, refreshData and
 * updateSelectState.
 */
package app.gallery.media

import app.gallery.adapter.MediaAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import util.ApplicationUtils
import com.fenvaro.photos.gallery.common.lib.ui.base.BaseControlMediaFragment
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import com.fenvaro.promotion.ads.helper.AdsHelper
import util.DeviceConfig
import detail.DetailDataStore
import gallery.R
import gift.AppUtils
import app.gallery.ui.MediaItemUtils
import app.media.adapter.MediaListAdapter
import app.ui.callback.SelectTopCallback
import media.MediaData
import java.util.Collections
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import promo.CollapsibleAdHelper
import config.FeatureFlags

open class MediaGridFragment : BaseControlMediaFragment() {

    companion object {
        /**
         * Both counters live in the companion, so every MediaGridFragment and subclass instance in
         * the process shares them, and they survive fragment recreation. Example: with an interval
         * of 4, openings 1 to 3 get the plain banner and the 4th gets the collapsible one. The
         * counter then resets and the interval becomes 5, so the next collapsible banner comes
         * five openings later.
         */
        private var adCounter = 0
        private var adInterval = 4

        fun newInstance(bundle: Bundle?): MediaGridFragment {
            return MediaGridFragment().apply { arguments = bundle }
        }
    }

    /**
     * Because this returns 0, the isAllMenu flag computed in refreshData is false here and in both
     * subclasses, none of which override it.
     */
    override fun getInitialMode(): Int = 0
    override fun getLayoutId(): Int = R.layout.fragment_album_media

    var albumItem: AlbumItem? = null
    lateinit var title: TextView
    private lateinit var subTitle: TextView
    lateinit var toolbar: Toolbar
    /**
     * This is only ever set to true, by onSaveInstanceState, and is never reset.
     */
    private var isStateSaved = false
    private lateinit var selectTopView: SelectTopView
    private lateinit var giftSwitchView: GiftSwitchView
    private lateinit var bannerAdLayout: FrameLayout
    private lateinit var collapsibleAdLayout: FrameLayout
    /**
     * Holds state.allMediaList, not the list given to the adapter. isAllSelected,
     * cacheSelectedItems and cacheDetailPosition all measure against it, and it is empty until the
     * first emission.
     */
    var mediaList: List<MediaItem> = emptyList()

    override fun setSelectMode(isSelectMode: Boolean) {
        super.setSelectMode(isSelectMode)
        selectTopView.visibility = if (isSelectMode) View.VISIBLE else View.GONE
        // The gift switch is disabled while selecting and enabled again when select mode ends.
        giftSwitchView.isEnabled = !isSelectMode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so albumItem is already set for anything that call triggers.
        // Without the "key-album-item" argument it stays null and refreshData loads nothing.
        albumItem = arguments?.getParcelable("key-album-item")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val tx = if (DeviceConfig.getInstance(inflater.context).isDarkMode()) R.style.GalleryTheme_Dark else R.style.GalleryTheme_Light
        // The inflater is cloned with a theme wrapper, so the layout inflated by the base class
        // uses the dark or light gallery theme picked from DeviceConfig.
        val lifecycleInflater = inflater.cloneInContext(androidx.appcompat.view.ContextThemeWrapper(context, tx))
        return super.onCreateView(lifecycleInflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bannerAdLayout.removeAllViews()
        collapsibleAdLayout.removeAllViews()
        val context = context
        // This is the same mode-and-orientation test that onViewReady uses before showing an ad,
        // so the AdsHelper destroy calls are made only when an ad may have been shown.
        if (context != null && getMode() == 0 && !MediaItemUtils.isLandscape(context)) {
            val application = ApplicationUtils.getApplication(context)
            if (application != null) {
                AdsHelper.getInstance(application).destroyCollapsibleBannerAd(collapsibleAdLayout)
                AdsHelper.getInstance(application).destroyBannerAd(bannerAdLayout)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once onSaveInstanceState has run, the shared media data is kept rather than cleared with
        // setValue(null).
        if (!isStateSaved) {
            // A null value reaches dataObserver, where applyMediaState returns at once.
            viewModel.mediaData.value = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isStateSaved = true
    }

    /**
     * Any value that is not MediaData becomes null and is ignored.
     */
    private val dataObserver = Observer<Any?> { applyMediaState(it as? MediaData) }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        title = view.findViewById(R.id.tv_title)
        subTitle = view.findViewById(R.id.tv_sub_title)
        // Subclasses replace this title after calling super.
        albumItem?.let { title.text = it.getDisplayName(view.context) }
        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onNavigateUp(it) }
        selectTopView = view.findViewById(R.id.select_top_view)
        selectTopView.init()
        selectTopView.setSelectCallback(selectCallback)
        giftSwitchView = view.findViewById(R.id.gift_switch_view)
        if (FeatureFlags.isGiftEnabled() && !AppUtils.isPremium() && !AppUtils.isGiftDisabled(view.context)) {
            giftSwitchView.visibility = View.VISIBLE
            val activity = activity
            AppUtils.bindGiftSwitch(activity, giftSwitchView)
            giftSwitchView.init(viewLifecycleOwner)
        } else {
            giftSwitchView.visibility = View.GONE
        }
        // setSelectMode alone only sets visibility. Here, a view built while a selection already
        // exists also gets the right count and all-selected state.
        if (isSelectMode()) {
            selectTopView.visibility = View.VISIBLE
            selectTopView.setSelectCount(getSelectedCount())
            selectTopView.setAllSelected(isAllSelected())
        }
        bannerAdLayout = view.findViewById(R.id.banner_ad_layout)
        collapsibleAdLayout = view.findViewById(R.id.collapsible_ad_layout)
        if (getMode() == 0 && !MediaItemUtils.isLandscape(view.context)) {
            val application = ApplicationUtils.getApplication(view.context)
            // Without an Application, no ad is shown and adCounter is not advanced for this
            // opening.
            if (application == null) {
                return
            }
            // Every adInterval-th opening shows a collapsible banner, after which the interval grows by one.
            val isCollapsibleAd = ++adCounter % adInterval == 0
            if (isCollapsibleAd) {
                adCounter = 0
                adInterval += 1
                AdsHelper.getInstance(application).showCollapsibleBannerAd(collapsibleAdLayout.context, collapsibleAdLayout)
                // Only the collapsible banner is bound to the view's lifecycle.
                CollapsibleAdHelper.bindLifecycle(viewLifecycleOwner, collapsibleAdLayout)
            } else {
                AdsHelper.getInstance(application).showBannerAd(bannerAdLayout.context, bannerAdLayout)
            }
        }
    }

    override fun shouldNotifyEvents(): Boolean = false

    override fun refreshData() {
        albumItem?.let {
            val isAllMenu = getInitialMode() == 1
            // A type of 3 loads every item through loadAllMedia. Any other type loads this album
            // through loadAlbumMediaWithAd. Both calls get the same spacing, span count and
            // isAllMenu.
            if (it.getAlbumType() == 3) {
                viewModel.loadAllMedia(itemSpacing = itemSpacing, spanCount = getSpanCount(), isAllMenu = isAllMenu)
            } else {
                viewModel.loadAlbumMediaWithAd(it, itemSpacing, getSpanCount(), isAllMenu)
            }
        }
    }

    private fun onNavigateUp(view: View) {
        activity?.onBackPressed()
    }

    private val selectCallback = object : SelectTopCallback {

        override fun onSelectAll() {
            this@MediaGridFragment.selectAll()
        }

        override fun onClearSelection() {
            clearSelectionLater()
        }

        override fun onResetSelection() {
            resetSelectionState()
        }
    }

    fun updateSubtitle(imageCount: Int, videoCount: Int) {
        // (5, 0) picks the photo string and (0, 3) the video string. Anything else, including (0,
        // 0), uses the combined string with both numbers.
        subTitle.text = (if (imageCount != 0 && videoCount == 0) {
            getString(R.string.album_photo_count, imageCount)
        } else if (imageCount == 0 && videoCount != 0) {
            getString(R.string.album_video_count, videoCount)
        } else {
            getString(R.string.album_photo_video_count, imageCount, videoCount)
        })
    }

    override fun createAdapter(): MediaAdapter {
        return MediaListAdapter(layoutInflater, listChangeListener, touchListener)
    }

    private fun applyMediaState(state: MediaData?) {
        state ?: return
        // The adapter shows state.mediaList, while mediaList keeps state.allMediaList. The
        // subtitle counts come from the state itself.
        val list = state.mediaList
        updateSelectState(list)
        updateEmptyView(list.isEmpty())
        mediaList = state.allMediaList
        mAdapter.submitList(list)
        updateSubtitle(state.imageCount, state.videoCount)
    }

    open fun updateSelectState(list: List<*>) {
        if (isSelectMode()) {
            selectTopView.setAllSelected(isAllSelected())
        }
    }

    /**
     * Only sizes are compared. With nothing loaded and nothing selected, both sides are 0 and this
     * returns true.
     */
    override fun isAllSelected(): Boolean =
        getSelectedItems().size == mediaList.size

    override fun notifySelectionChanged() {
        super.notifySelectionChanged()
        selectTopView.setSelectCount(getSelectedCount())
        selectTopView.setAllSelected(isAllSelected())
    }

    /**
     * clickItem is not used. The whole of mediaList goes to selectedItems in select mode, or to
     * allItems otherwise, before the detail flag is set.
     */
    override fun cacheSelectedItems(clickItem: MediaItem?) {
        if (isSelectMode()) {
            DetailDataStore.selectedItems().value = mediaList
        } else {
            DetailDataStore.allItems().value = mediaList
        }
        setInDetail(true)
    }

    /**
     * The adapter position need not equal the index in mediaList, so a MediaItem at that position
     * is looked up with a binary search. This requires mediaList to be sorted by
     * MediaItem.comparator. A missing item gives a negative index, and a non-MediaItem row keeps
     * the raw position. Both cases then pass the range check: for example, -3, or 40 against 30
     * items, becomes 0.
     */
    override fun cacheDetailPosition(position: Int) {
        var startIndex = position
        (mAdapter.getItem(position) as? MediaItem)?.let { selected ->
            startIndex = Collections.binarySearch(mediaList, selected, MediaItem.comparator())
        }
        if (startIndex < 0 || startIndex >= mediaList.size) {
            startIndex = 0
        }

        if (isSelectMode()) {
            DetailDataStore.selectDetailPosition().value = startIndex
        } else {
            DetailDataStore.position().value = startIndex
        }
    }

    override fun setupViews() {
        // observeForever has no lifecycle owner, so updates stop only when onViewDestroyed removes
        // the observer. These two overrides must stay paired.
        viewModel.mediaData.observeForever(dataObserver)
    }

    override fun onViewDestroyed() {
        viewModel.mediaData.removeObserver(dataObserver)
    }
}
