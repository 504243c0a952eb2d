/*
 * Shows a media picker as either one media tab fragment or a three-page tabbed pager, depending on
 * the mime setting. The secondary constructor stores both settings as arguments, onCreate reads
 * them back (saved state wins), and onSaveInstanceState writes them out again. Permission
 * callbacks from the base class refresh the shared activity-scoped data view model or record a
 * denial in preferences. The title text serves as both the permission tip and the retry button.
 * While the view is started, picker actions asking for more items trigger a new permission
 * request.
 */
package com.fenvaro.video.editor.res.picker.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ui.binding.TabPagerBinding
import com.fenvaro.video.editor.res.picker.dataproxy.PhotoPickerViewModel
import com.fenvaro.video.editor.res.picker.viewmodels.MediaPickerViewModel
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch
import adapter.FragmentStateAdapterBase
import app.permission.MediaPermissionFragment
import app.permission.PermissionChoiceDialog
import app.preferences.AppPreferences
import res.PickerIds
import res.PickerStrings

class MediaPickerFragment2() : MediaPermissionFragment() {
    /**
     * "image" or "video" gives a single page and "all" gives the pager; any other value matches
     * neither branch in onViewCreated, so no page content is set up.
     */
    private var mimeType: String = "all"
    /**
     * Read only when mimeType is "all"; "video" or an unknown value leaves the pager on page 0.
     */
    private var defaultMime: String = "video"
    private lateinit var viewBinding: TabPagerBinding

    // Media type codes of the pages, in order: video, image, all
    private val tabMediaTypes = arrayOf(4, 2, 1)

    /**
     * Indices match tabMediaTypes; the tab mediator labels page n with tabTitles[n].
     */
    private val tabTitles = arrayOf(
        PickerStrings.tab_videos,
        PickerStrings.tab_photos,
        PickerStrings.tab_all
    )

    private val dataProxyViewModel by activityViewModels<PhotoPickerViewModel>()
    private val pickerViewModel by activityViewModels<MediaPickerViewModel>()


    /**
     * Settings go into arguments rather than fields, and the keys must match those read in
     * onCreate.
     */
    constructor(showMime: String, defaultMimePage: String) : this() {
        val bundle = Bundle()
        bundle.putString("mime_type", showMime)
        bundle.putString("default_mime", defaultMimePage)
        arguments = bundle
    }

    /**
     * Checking is enabled only when preferences report a stored denial, such as the one
     * onMediaPermissionDenied writes.
     */
    override fun isPermissionCheckEnabled(): Boolean {
        return AppPreferences.obtain(requireContext()).isPermissionDenied()
    }

    override fun onMediaPermissionGranted() {
        dataProxyViewModel.refreshMedia()
    }

    override fun onMediaPermissionDenied() {
        AppPreferences.obtain(requireContext())
            .setPermissionDenied(true)
    }

    override fun handlePermanentDenial(isGotoSettings: Boolean) {
        // A true choice opens app settings; false asks again with reCheck set to false.
        PermissionChoiceDialog.showChoiceDialog(
            requireActivity(),
            isGotoSettings
        ) { reCheck ->
            if (reCheck) {
                openAppSettings()
            } else {
                requestMediaPermissions(reCheck = false)
            }
        }
    }

    override fun showPermissionTips(isShowTips: Boolean) {
        viewBinding.titleText.isVisible = isShowTips
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys fall back to "all" and "video", in both saved state and arguments.
        if (savedInstanceState != null) {
            mimeType = savedInstanceState.getString(
                "mime_type",
                "all"
            )
            defaultMime = savedInstanceState.getString("default_mime", "video")
        } else {
            val args = arguments
            if (args != null) {
                mimeType = args.getString("mime_type", "all")
                defaultMime = args.getString("default_mime", "video")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = TabPagerBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (mimeType) {
            "image", "video" -> {
                viewBinding.tabLayout.isVisible = false
                viewBinding.pager.isVisible = false
                viewBinding.container.isVisible = true
                // The set is cloned from the root and applied back, and connect replaces
                // content_view's existing top constraint with one to top_anchor's top at zero
                // margin.
                val constraintSet = ConstraintSet()
                constraintSet.clone(viewBinding.root)
                constraintSet.connect(
                    PickerIds.content_view,
                    ConstraintSet.TOP,
                    PickerIds.top_anchor,
                    ConstraintSet.TOP,
                    0
                )
                constraintSet.applyTo(viewBinding.root)
                // For example, "video" gives index 0 and type 4, while "image" gives index 1 and
                // type 2.
                val index = if (mimeType == "video") 0 else 1
                childFragmentManager.beginTransaction()
                    .replace(
                        PickerIds.fragment_container,
                        MediaTabFragment(tabMediaTypes[index])
                    )
                    .commit()
            }

            "all" -> {
                // With a limit equal to the page count (3), every page's fragment is kept once
                // created, so switching tabs does not rebuild them.
                viewBinding.pager.offscreenPageLimit = tabMediaTypes.size
                viewBinding.pager.adapter = MimeTypePagerAdapter(this)
                TabLayoutMediator(viewBinding.tabLayout, viewBinding.pager) { tab, position ->
                    tab.setText(tabTitles[position])
                }.attach()
                // For example, "image" selects page 1 (photos, type 2). Passing false to
                // setCurrentItem skips the scroll animation.
                when (defaultMime) {
                    "all" -> {
                        viewBinding.pager.setCurrentItem(2, false)
                    }

                    "image" -> {
                        viewBinding.pager.setCurrentItem(1, false)
                    }
                }
            }
        }

        viewBinding.titleText.setOnClickListener {
            onRequestPermissionClick(it)
        }

        // Collection runs only while the view is at least STARTED, restarts on each return to
        // STARTED, and ends with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                pickerViewModelOf().actionFlow.collect {
                    if (it is MediaPickerViewModel.PickerAction.AddMoreMediaItem) {
                        // This passes reCheck false, the same request the dialog's decline path
                        // makes.
                        applyPermissionState(false)
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("mime_type", mimeType)
        outState.putString("default_mime", defaultMime)
    }

    private fun onRequestPermissionClick(view: View) {
        // A title click asks again with reCheck true, unlike the action-driven request.
        requestMediaPermissions(reCheck = true)
    }

    private fun applyPermissionState(isDenied: Boolean) {
        requestMediaPermissions(reCheck = isDenied)
    }

    private fun pickerViewModelOf(): MediaPickerViewModel {
        return pickerViewModel
    }

    /**
     * Being inner, the adapter reads the outer tabMediaTypes, so page n shows type
     * tabMediaTypes[n].
     */
    inner class MimeTypePagerAdapter(fragment: Fragment) : FragmentStateAdapterBase(fragment) {

        override fun getItemCount(): Int = tabMediaTypes.size

        override fun createFragment(position: Int): Fragment =
            MediaTabFragment(tabMediaTypes[position])
    }
}
