/*
 * Shows the saved-media screen: a toolbar over a vertical list of videos, bound to a view model
 * shared across the activity. The toolbar's exit item and the back action both start a media
 * permission request through the flow built in onCreate, and act only once access is granted. Back
 * clears the shared item lists and pops to a destination chosen by the view model's action code.
 * Exit clears more state and either finishes the activity or hands navigation to a provider
 * callback.
 */
package com.fenvaro.videotoolui.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.adapter2.VideoAdapter
import app.base.fragment.BaseFragment
import callbacks.createProvider
import com.fenvaro.videotoolui.LifecycleCallback
import com.fenvaro.videotoolui.R
import com.fenvaro.videotoolui.requestMediaPermissions
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import app.binding.ToolbarRecyclerBinding
import editor.adapter.SpacingItemDecoration
import dimens.DimenUtils
import helpers.clearNClean
import helpers.isFastClick
import permissions.PermissionFlow
import permissions.createPermissionFlow

class MediaSavedFragment : BaseFragment() {

    /**
     * Assigned in onCreate, before onCreateView's menu listener or onBackPressed can read it; an
     * earlier read would throw UninitializedPropertyAccessException.
     */
    private lateinit var permissionsFlow: PermissionFlow

    /**
     * Scoped to the activity, so lists cleared here are also cleared for every other fragment that
     * uses this view model.
     */
    private val viewModel: VideoToolViewModel by activityViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment keeps no view
     * references once its view is gone.
     */
    private var binding: ToolbarRecyclerBinding? = null

    private var adapter: VideoAdapter? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onViewReady runs once, just before the first draw, after the view has been laid out.
        view.doOnPreDraw {
            onViewReady()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLogTag(): String = "MediaSavedFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        permissionsFlow = createPermissionFlow(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        disableOnBackPressed()
        val binding = ToolbarRecyclerBinding.inflate(inflater, container, false)
        // Returns true for every item, so the click is consumed even when it is not the exit
        // action.
        val onMenuItemClick: (MenuItem) -> Boolean = { item: MenuItem ->
            if (item.itemId == R.id.action_exit) {
                // handleExit runs only from onGranted, so nothing is cleared or closed unless the
                // permission request succeeds.
                requestMediaPermissions(
                    requireActivity(),
                    permissionsFlow, object : LifecycleCallback(lifecycle) {
                        override fun onGranted() {
                            handleExit()
                        }

                    }, viewModel.getSupportedFormats(requireContext(), viewModel.actionCode),
                    permanentlyDenyingTip = true
                )
            }
            true
        }
        val onNavigationClick: (View) -> Unit = { view: View ->
            if (!isFastClick(view)) {
                onBackPressed()
            }
        }
        with(binding) {
            viewModel = this@MediaSavedFragment.viewModel
            lifecycleOwner = viewLifecycleOwner
            titleText.setText(R.string.saved_media_title)
            toolbar.isActivated = true
            toolbar.setNavigationOnClickListener(onNavigationClick)
            toolbar.setOnMenuItemClickListener(onMenuItemClick)
            subtitleText.text = this@MediaSavedFragment.viewModel.getTitle()
            val adapter = VideoAdapter(this@MediaSavedFragment.viewModel, lifecycle)

            // Kept in a field only so onDestroyView can release it along with the binding.
            this@MediaSavedFragment.adapter = adapter
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(
                recyclerView.context,
                RecyclerView.VERTICAL,
                false
            )
            // The second spacing argument is 4 passed through DimenUtils.px for this context, not
            // a raw pixel value.
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    0,
                    DimenUtils.px(requireContext(), 4f)
                )
            )
        }
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both references are dropped after the view is destroyed; the fragment itself may outlive
        // its view on the back stack.
        binding = null
        adapter = null
    }

    override fun onResume() {
        super.onResume()
        // Ads are refreshed on every resume, but only while the view model reports them enabled.
        if (viewModel.isAdsEnabled) {
            viewModel.refreshAds()
        }
    }

    override fun onBackPressed() {
        requestMediaPermissions(
            requireActivity(),
            permissionsFlow, object : LifecycleCallback(lifecycle) {
                override fun onGranted() {
                    with(viewModel) {
                        // The shared lists are emptied before navigating, so the destination
                        // screen starts without stale clones or snapshots.
                        clonedItems.clear()
                        clearNClean(backupItems)
                        clearNClean(liveItems)
                        snapshotItems.clear()
                        // Return to the screen that started the current action
                        when (actionCode) {
                            12551 -> {
                                val navController = findNavController()
                                // runCatching swallows any exception from popBackStack, so a
                                // failed pop leaves the user on this screen with no error. Passing
                                // false keeps the target destination on the stack.
                                runCatching {
                                    navController.popBackStack(R.id.tool_fragment, false)
                                }
                            }

                            12545, 12552, 12553 -> {
                                val navController = findNavController()
                                runCatching {
                                    navController.popBackStack(R.id.home_fragment, false)
                                }
                            }

                            12801 -> {
                                val navController = findNavController()
                                runCatching {
                                    navController.popBackStack(R.id.tool_group_fragment, false)
                                }
                            }

                            12802, 12803 -> {
                                val navController = findNavController()
                                runCatching {
                                    navController.popBackStack(R.id.tool_sub_group_fragment, false)
                                }
                            }

                            12544, 12548, 12549, 12800, 12804 -> {
                                // With pendingAction 0, the reward flag picks the target: for code
                                // 12800 with isRewardGranted false, the stack pops to
                                // media_list_fragment. Any non-zero pendingAction pops to
                                // pending_list_fragment instead.
                                if (pendingAction == 0) {
                                    val navController = findNavController()
                                    runCatching {
                                        navController.popBackStack(
                                            if (isRewardGranted) R.id.home_fragment else R.id.media_list_fragment,
                                            false
                                        )
                                    }
                                } else {
                                    val navController = findNavController()
                                    runCatching {
                                        navController.popBackStack(R.id.pending_list_fragment, false)
                                    }
                                }
                            }

                            else -> {
                                // Any code not listed leaves the screen through the full exit path
                                // instead of popping the back stack.
                                handleExit()
                            }
                        }
                    }
                }
            }, viewModel.getSupportedFormats(requireContext(), viewModel.actionCode), false
        )
    }

    fun handleExit() {
        // If the provider or its callback is null, this returns before any state is cleared.
        val callback = createProvider()?.callback ?: return
        viewModel.run {
            // Clears history and every item list, including mediaItems, which the back path leaves
            // untouched.
            history.value = null
            clearNClean(mediaItems)
            clonedItems.clear()
            clearNClean(backupItems)
            snapshotItems.clear()
            // When a reward was granted, the callback loads only if an ad is already loaded, and
            // the activity then finishes either way. Otherwise the callback is given the nav
            // controller.
            if (isRewardGranted) {
                if (isAdLoaded) {
                    callback.load(context)
                }
                activity?.finish()
            } else {
                callback.setListener(findNavController())
            }
        }
    }

    companion object
}
