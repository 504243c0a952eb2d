/*
 * Hosts a media picker screen with an animated album dropdown above a child tab fragment. It reads
 * PickerParameters from the arguments and maps the media kind to a numeric type, which chooses
 * both the MediaTabFragment and the album stream that the activity-scoped PhotoPickerViewModel
 * sends to the dropdown list. Tapping the subtitle toggles the dropdown; picking an album passes
 * it to the view model, shows its name and closes the list. Callbacks from the permission base
 * class refresh media when access is granted, store a denial in AppPreferences, and show a tips
 * text whose tap asks again.
 */
package com.fenvaro.video.editor.res.picker.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.dataproxy.PhotoPickerViewModel
import com.fenvaro.video.editor.res.picker.viewmodels.MediaPickerViewModel
import gallery.adapters.AlbumAdapter
import app.gallery.ui.ViewAnimUtils
import ui.binding.ListScreenBinding
import kotlinx.coroutines.launch
import app.permission.MediaPermissionFragment
import app.permission.PermissionChoiceDialog
import app.preferences.AppPreferences
import resources.R

class PickerFragment : MediaPermissionFragment, View.OnClickListener {

    /**
     * Parameters go into the arguments Bundle under "fragment_args" so onCreate can read them
     * back; the no-argument constructor leaves arguments unset, and the defaults then apply.
     */
    constructor(parameters: PickerParameters) : this() {
        val args = Bundle()
        args.putParcelable("fragment_args", parameters)
        arguments = args
    }

    constructor() : super()

    private lateinit var viewBinding: ListScreenBinding
    private lateinit var albumDropdownAdapter: AlbumAdapter

    /**
     * Holds the default until onCreate runs; it is kept when arguments are null or hold nothing
     * under the key.
     */
    private var pickerParameters: PickerParameters = PickerParameters()
    private val dataProxyViewModel: PhotoPickerViewModel by activityViewModels()
    private val pickerViewModel: MediaPickerViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pickerParameters =
            arguments?.let { BundleCompat.getParcelable(it, "fragment_args", PickerParameters::class.java) }
                ?: PickerParameters()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = ListScreenBinding.inflate(inflater, container, false)
        return viewBinding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The top inset becomes the toolbar's top padding and the bottom inset the root's bottom
        // padding, other sides keep their padding, and the insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(viewBinding.root) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Apply the insets paddings to the view.
            viewBinding.toolbar.setPadding(viewBinding.toolbar.paddingLeft, insets.top, viewBinding.toolbar.paddingRight, viewBinding.toolbar.paddingBottom)
            viewBinding.root.setPadding(viewBinding.root.paddingLeft, viewBinding.root.paddingTop, viewBinding.root.paddingRight, insets.bottom)
            windowInsets
        }

        viewBinding.toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // On an album tap, the selection goes to the shared view model, then the subtitle shows
        // the album's display name, then the dropdown closes.
        albumDropdownAdapter = AlbumAdapter(requireContext(), object : AlbumAdapter.OnAlbumClickListener {
            override fun onAlbumClick(albumItem: AlbumItem) {
                dataProxyViewModel.selectAlbum(albumItem)
                viewBinding.subtitleText.text = albumItem.getDisplayName(requireContext())
                hideAlbumDropdown()
            }

        })
        viewBinding.recyclerView.adapter = albumDropdownAdapter
        viewBinding.subtitleText.setOnClickListener(this)
        viewBinding.divider.setOnClickListener(this)
        viewBinding.subtitleText.isActivated = true

        // 2 = images, 4 = videos, 1 = everything else
        val mediaType = when (pickerParameters.mediaKind) {
            "image" -> 2
            "video" -> 4
            else -> 1
        }
        // The child is added only when the container is empty, so a child restored after
        // recreation is kept and no second one is stacked on it.
        if (childFragmentManager.findFragmentById(R.id.container) == null) {
            val childFragment = MediaTabFragment(mediaType)
            childFragmentManager.beginTransaction()
                .add(R.id.container, childFragment)
                .commit()
        }

        viewBinding.descText.setOnClickListener {
            requestMediaPermissions(true)
        }
        // Collection is tied to the view lifecycle and runs only while at least STARTED,
        // restarting with a fresh collect each time the view starts again; for example mediaKind
        // "video" gives 4, so the tab fragment and the dropdown both use video data.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                when (mediaType) {
                    2 -> dataProxyViewModel.imageAlbums()
                    4 -> dataProxyViewModel.videoAlbums()
                    else -> dataProxyViewModel.allAlbums()
                }.collect { albums ->
                    albumDropdownAdapter.submitList(albums)
                }
            }
        }
    }

    /**
     * The check turns on only after onMediaPermissionDenied has stored a denial.
     */
    override fun isPermissionCheckEnabled(): Boolean {
        return AppPreferences.obtain(requireContext()).isPermissionDenied()
    }

    override fun onMediaPermissionGranted() {
        dataProxyViewModel.refreshMedia()
    }

    override fun onMediaPermissionDenied() {
        AppPreferences.obtain(requireContext()).setPermissionDenied(true)
    }

    /**
     * Confirming the dialog opens the app settings; declining calls requestMediaPermissions(false)
     * again.
     */
    override fun handlePermanentDenial(isGotoSettings: Boolean) {
        PermissionChoiceDialog.showChoiceDialog(requireActivity(), isGotoSettings) { confirmed ->
            if (confirmed) {
                openAppSettings()
            } else {
                requestMediaPermissions(false)
            }
        }
    }

    override fun showPermissionTips(isShowTips: Boolean) {
        viewBinding.descText.visibility = if (isShowTips) View.VISIBLE else View.GONE
    }


    /**
     * Lets outside callers run the same requestMediaPermissions(false) call that declining the
     * dialog makes.
     */
    fun resetPermissionState() {
        requestMediaPermissions(false)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.subtitleText -> {
                // The subtitle's selected state is set to true when the show animation starts and
                // to false when the hide animation starts, so it serves as the open or closed
                // flag.
                if (!v.isSelected) {
                    showAlbumDropdown()
                } else {
                    hideAlbumDropdown()
                }
            }

            R.id.divider -> {
                hideAlbumDropdown()
            }
        }
    }

    /**
     * The divider is disabled first so it takes no clicks while the list hides; only the end of a
     * show animation enables it again.
     */
    private fun hideAlbumDropdown() {
        viewBinding.divider.isEnabled = false
        val hideAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.album_dropdown_hide)
        val animationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // The list stays visible while it animates out; it and the divider are set to GONE
                // only when the animation ends.
                viewBinding.recyclerView.visibility = View.VISIBLE
                viewBinding.subtitleText.isSelected = false
            }

            override fun onAnimationEnd(animation: Animation) {
                viewBinding.divider.visibility = View.GONE
                viewBinding.recyclerView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        }
        hideAnimation.setAnimationListener(animationListener)
        (viewBinding.recyclerView).startAnimation(hideAnimation)
        ViewAnimUtils.animateAlpha(viewBinding.divider, 1.0f, 0.0f)
    }

    /**
     * The divider and list become visible as the animation starts, while the divider fades in from
     * alpha 0 to 1.
     */
    private fun showAlbumDropdown() {
        val showAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.album_dropdown_show)
        val animationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                viewBinding.divider.visibility = View.VISIBLE
                viewBinding.recyclerView.visibility = View.VISIBLE
                viewBinding.subtitleText.isSelected = true
            }

            override fun onAnimationEnd(animation: Animation) {
                // The divider accepts taps, which close the dropdown, only once the list is fully
                // shown.
                viewBinding.divider.isEnabled = true
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        }
        showAnimation.setAnimationListener(animationListener)
        (viewBinding.recyclerView).startAnimation(showAnimation)
        ViewAnimUtils.animateAlpha(viewBinding.divider, 0.0f, 1.0f)
    }
}
