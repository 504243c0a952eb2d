/*
 * Shows a grid of time or location items from an activity-scoped GalleryViewModel and opens a
 * detail fragment when one is tapped. The locationType value is set through create or restored
 * from saved state, then passed to loadAlbums when the view is created and again on every Toggle
 * event from the event bus. Each list the observed LiveData emits is copied into the items list
 * that the adapter reads, and then the whole grid is redrawn. Event bus registration and the
 * banner ad are set up in onViewCreated and torn down in onDestroyView, and the ad is used only
 * when the screen is not in landscape.
 */
package com.fenvaro.photos.gallery.common.lib.ui.time

import res.R
import promotion.R as PromotionR
import util.EventBusHelper
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.ui.MediaItemUtils as MediaHelper
import app.gallery.ui.replaceFragment
import com.fenvaro.photos.gallery.common.lib.ui.time.TimeLocationDetailFragment as LabelDialogFragment
import app.slider.GridSpacingDecoration
import app.ui.callback.ItemSelectionListener
import app.settings.Toggle
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import com.fenvaro.promotion.ads.helper.AdHelper
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.ApplicationUtils as AppHelper
import gift.AppUtils
import config.FeatureFlags

class TimeLocationFragment : Fragment() {
    /**
     * Type key passed to loadAlbums; it defaults to 0 and is restored from the saved state bundle
     * after recreation.
     */
    private var locationType = 0

    private val viewModel: GalleryViewModel by activityViewModels()
    /**
     * The adapter holds this list by reference, so updateItems changes its contents in place
     * instead of building a new adapter.
     */
    private val items = ArrayList<TimeLocationItem>()
    private lateinit var bannerAdLayout: FrameLayout

    /**
     * The root gets this empty listener, which makes it clickable, so taps on empty space are
     * consumed by this fragment's view instead of reaching views behind it.
     */
    private fun ignoreClick(view: View?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The restored value overrides any value set through create, so a recreated fragment loads
        // the same type again.
        if (savedInstanceState != null) {
            locationType =
                savedInstanceState.getInt("key-time-location-type", 0)
        }
        // Registered here and unregistered in onDestroyView, so Toggle events are handled only
        // while the view exists.
        EventBusHelper.register(this)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { v: View -> onNavigationClick(v) }
        // Inflated with no parent and only the GiftSwitchView is kept; it is bound to the menu
        // item only when the feature flag is on and gifts are not disabled for this context.
        val giftSwitchView = layoutInflater.inflate(
            PromotionR.layout.layout_gift_switch,
            null
        ).findViewById<GiftSwitchView>(R.id.giftSwitchView)
        giftSwitchView.bind(viewLifecycleOwner)
        val menuItem: MenuItem = toolbar.menu.findItem(R.id.menu_gift)
        if (FeatureFlags.isGiftEnabled() && !AppUtils.isGiftDisabled(view.context)) {
            giftSwitchView.visibility = View.VISIBLE
            AppUtils.bindGiftMenuItem(activity, menuItem, giftSwitchView)
        } else {
            giftSwitchView.visibility = View.GONE
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // Six columns in landscape and three otherwise, so a portrait screen shows three items per
        // row.
        recyclerView.layoutManager = GridLayoutManager(
            view.context,
            if (view.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 6 else 3
        )
        val adapter = TimeLocationAdapter(
            layoutInflater,
            items,
            object : ItemSelectionListener {
                override fun onItemClick(view: View, position: Int) {
                    // Drops clicks whose position falls outside the current list, such as -1 or a
                    // position left over after the list shrank.
                    if (position in 0..<items.size) {
                        val item = items[position]
                        // The tapped item is stored on the shared view model before the detail
                        // fragment is created.
                        viewModel.timeLocationData.value = item
                        showLocationDialog()
                    }
                }
            }
        )
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(
            GridSpacingDecoration(
                recyclerView.context, R.dimen.grid_spacing_horizontal,
                R.dimen.grid_spacing_vertical, R.dimen.grid_spacing_edge
            )
        )
        recyclerView.adapter = adapter
        // The observer is attached before the load starts, and LiveData delivers results to it
        // while the view lifecycle is active.
        observeItems(adapter)
        viewModel.loadAlbums(locationType)
        bannerAdLayout = view.findViewById(R.id.banner_ad_layout)
        // The same not-landscape check in onDestroyView decides whether the banner is destroyed.
        if (!MediaHelper.isLandscape(view.context)) {
            val app = AppHelper.getApplication(bannerAdLayout.context)
            if (app != null) AdHelper.getInstance(app).showBannerAd(
                bannerAdLayout.context, bannerAdLayout
            )
        }
    }

    internal fun observeItems(adapter: TimeLocationAdapter) {
        viewModel.favoriteDataLiveData.observe(viewLifecycleOwner) { newItems ->
            updateItems(
                adapter,
                newItems
            )
        }
    }

    /**
     * Each emission replaces the whole list and redraws every cell, with no diffing.
     */
    private fun updateItems(adapter: TimeLocationAdapter, newItems: List<TimeLocationItem>) {
        items.clear()
        items.addAll(newItems)
        adapter.notifyDataSetChanged()
    }

    private fun onNavigationClick(view: View?) {
        activity?.onBackPressed()
    }

    /**
     * Must be called before the view is created to take effect, and a value restored from saved
     * state replaces it.
     */
    fun setLocationType(locationType: Int) {
        this.locationType = locationType
    }

    /**
     * Does nothing unless the host is an AppCompatActivity; this fragment's arguments are passed
     * on unchanged, and the class simple name is the tag.
     */
    private fun showLocationDialog() {
        val activity = activity
        if (activity is AppCompatActivity) {
            activity.replaceFragment(
                LabelDialogFragment.newInstance(arguments),
                R.id.fragment_container,
                LabelDialogFragment::class.simpleName
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_time_location, container, false)
        root.setOnClickListener { v: View -> ignoreClick(v) }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
        val context = context
        if (context != null && !MediaHelper.isLandscape(context)) {
            val app = AppHelper.getApplication(context)
            if (app != null) AdHelper.getInstance(app)
                .destroyBannerAd(bannerAdLayout)
        }
    }

    /**
     * Runs on the main thread and reloads with the current locationType for any Toggle event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: Toggle) {
        viewModel.loadAlbums(locationType)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onViewCreated.
        outState.putInt("key-time-location-type", locationType)
    }

    companion object Factory {
        fun create(bundle: Bundle?, locationType: Int): TimeLocationFragment {
            val fragment = TimeLocationFragment()
            fragment.arguments = bundle
            fragment.setLocationType(locationType)
            return fragment
        }
    }
}
