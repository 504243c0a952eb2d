/*
 * Shows a two-page ViewPager2, photos first and albums second, and reopens on the page saved in
 * preferences. The pager, both child fragments and the page callback are built in onCreateView
 * through setupPager. The select, deselect and back actions go to whichever child is in select
 * mode, and the photos page is checked first. EventBus events turn swiping on or off while the
 * view exists, with registration in onViewCreated and removal in onDestroyView.
 */
package com.fenvaro.photos.gallery.home

import app.slider.ScreenSlidePagerAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.res.R
import com.fenvaro.photos.gallery.album.SimpleAlbumFragment
import com.fenvaro.photos.gallery.common.lib.ui.album.AbstractAlbumFragment
import com.fenvaro.photos.gallery.common.lib.ui.photos.PhotosFragment
import util.EventBusHelper as EventBusUtils
import event.SelectModeEvent as SelectModeChangeEvent
import event.ViewPagerEnabledEvent
import listener.HomeCallback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import photos.SimplePhotosFragment
import app.preferences.AppPreferences
import widget.ViewPagerUtils as DynamicFixedViewPager2

class HomeFragment2 : Fragment() {
    lateinit var mViewPager: ViewPager2
    var callback: HomeCallback?=null
    /**
     * Set in setupPager, so calling selectAll, deselectAll, onBackPressed or refreshCurrent before
     * onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var photosFragment:PhotosFragment
    lateinit var albumFragment: AbstractAlbumFragment
    private var inSelectMode=false

    private fun setupPager(root:View){
        mViewPager=root.findViewById(R.id.view_pager)
        DynamicFixedViewPager2.attach(mViewPager)
        photosFragment=SimplePhotosFragment.newInstance(requireActivity())
        // The album page receives the host activity's intent extras, which may be null.
        albumFragment=SimpleAlbumFragment.newInstance(requireActivity().intent?.extras)
        // With only two pages, a limit of 1 keeps the page that is not shown alive as well.
        mViewPager.offscreenPageLimit=1
        mViewPager.adapter= ScreenSlidePagerAdapter(
            childFragmentManager,
            lifecycle,
            listOf(photosFragment,albumFragment))
        val prefs=AppPreferences.obtain(root.context)
        // The adapter must be set before this line or ViewPager2 ignores the value. A saved value
        // of 0 opens photos and 1 opens albums, and anything else is clamped to that range.
        mViewPager.currentItem=prefs.getSimpleCurrentUi()
        // The callback is registered after the restore, so restoring the page does not write the
        // same value back.
        mViewPager.registerOnPageChangeCallback(PageChangeListener(prefs))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreateView, so the host can already reach the pager and both children.
        callback?.onAttached()

        EventBusUtils.register(this)
    }

    /**
     * Does nothing if neither page is in select mode.
     */
    fun selectAll(){
        if (photosFragment.isSelectMode()){
            photosFragment.selectAll()
        }else if (albumFragment.isSelectMode()){
            albumFragment.selectAllSelectable()
        }
    }

    fun deselectAll(){
        if (photosFragment.isSelectMode()){
            photosFragment.clearSelectionLater()
        }else if (albumFragment.isSelectMode()){
            albumFragment.resetSelectionDelayed()
        }
    }

    /**
     * Returning true means the press only ended a selection, and the host should not handle it
     * further.
     */
    fun onBackPressed():Boolean{
        if (photosFragment.isSelectMode()){
            photosFragment.clearSelectionLater()
            return true
        }
        if (albumFragment.isSelectMode()) {
            albumFragment.resetSelectionDelayed()
            return true
        }
        return false
    }

    /**
     * In photos select mode the selection state is reset. In album select mode everything
     * selectable is selected.
     */
    fun refreshCurrent(){
        if (photosFragment.isSelectMode()){
            photosFragment.resetSelectionState()
        }else if (albumFragment.isSelectMode()){
            albumFragment.selectAllSelectable()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The file manager home's own pager layout (the gallery home's fragment_home has its toolbar and tabs).
        val root=inflater.inflate(R.layout.file_manager_home_fragment,container,false)
        setupPager(root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registration in onViewCreated, so no events reach the view after it is gone.
        EventBusUtils.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onSelectModeChangeEvent(event: SelectModeChangeEvent){
        Log.e("HomeALbum", "   "+event.isSelectMode())
        // Swiping is locked while a page is selecting, so the user cannot page away from a
        // selection in progress.
        mViewPager.isUserInputEnabled=!event.isSelectMode()
        inSelectMode=event.isSelectMode()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onViewPagerEnabled(event: ViewPagerEnabledEvent){
        // Sets swiping directly, so whichever of the two event types arrives last decides the
        // state.
        mViewPager.isUserInputEnabled=event.enabled()
    }

    // Remembers the selected page so it is restored next time.
    class PageChangeListener(private val prefs:AppPreferences):ViewPager2.OnPageChangeCallback(){
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            prefs.setSimpleCurrentUi(position)
        }
    }

    companion object{
        fun newInstance(bundle: Bundle?):HomeFragment2{
            return HomeFragment2().apply {
                arguments=bundle
            }
        }
    }

}
