/*
 * Hosts the video clip tool screens. It copies launch extras into the shared VideoToolViewModel,
 * works out a media Uri from the intent, and loads that media into the view model, either directly
 * or after a permission request. Loading queries MediaHelper on the IO dispatcher, falls back to
 * MediaInfo.createFromUri, and then publishes the list and its first item on the main thread. When
 * showAd is set, banner ads are set up from onPostResume and torn down in onDestroy; the action
 * code and pending action are kept across recreation through the saved-state bundle.
 */
package com.fenvaro.videotoolui

import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.fenvaro.promotion.ads.helper.AdLoadCallback
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.videotoolbase.data.MediaHelper
import com.fenvaro.videotoolbase.data.MediaInfo
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import options.SpinnerOptions
import permissions.PermissionFlow
import permissions.PermissionFlowFactory
import promotion.AppUtils
import promotion.MediaAppListListener
import ui.helpers.StatusBars

class VideoClipActivity : AppCompatActivity(), MediaAppListListener {
    private val viewModel: VideoToolViewModel by viewModels()

    /**
     * Assigned only when isToolAction is false, and read only on that same branch, so tool actions
     * never touch it.
     */
    private lateinit var permissionsFlow: PermissionFlow

    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration

    // Ad
    private var adContainer: ViewGroup? = null
    /**
     * Taken from the "tool_show_ad" extra, defaulting to true; it gates both ad setup in
     * onPostResume and teardown in onDestroy.
     */
    private var showAd = true
    /**
     * Not saved in the bundle, so a recreated activity initializes and loads the ad again on its
     * first resume.
     */
    private var adInitialized = false
    private var isToolAction = false

    /**
     * Passes the received list to AppUtils.saveAppList and always reports it as handled.
     */
    override fun onMediaListSelected(result: ArrayList<*>?): Boolean {
        AppUtils.saveAppList(result)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These values are set before super.onCreate; on recreation, onRestoreInstanceState runs
        // later and overwrites the action code and pending action with the saved ones.
        viewModel.setActionCode(intent?.getIntExtra("request_action_flag", 12545) ?: 12545)
        isToolAction = intent.getBooleanExtra("is_tool_action", false)
        showAd = intent.getBooleanExtra("tool_show_ad", true)
        viewModel.setRewardGranted(true)
        viewModel.setAdLoaded(intent?.getBooleanExtra("request_need_start_home_activity", true) ?: true)
        viewModel.setPendingAction(0)

        super.onCreate(savedInstanceState)

        if (!isToolAction) {
            permissionsFlow = PermissionFlowFactory.create(this)
        }

        setContentView(R.layout.activity_video_clip)
        // The tool screens' graph is hosted by the layout's NavHostFragment.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

        StatusBars.setImmersiveBars(
            this,
            resources.getBoolean(R.bool.light_status_bar),
            R.color.status_bar_color
        )

        val topLevelDestinationIds = setOf(R.id.video_clip_fragment)
        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinationIds)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()

        adContainer = findViewById(R.id.ad_container)
        AppUtils.loadAppList(this, "/MediaAppList.xml")
        var mediaUri: Uri? = null
        intent?.let {
            // The Uri is taken from intent data first, then from the first clipData item if there
            // is one, then from the media_path extra as a file Uri; if all are absent, mediaUri
            // stays null and nothing is loaded.
            mediaUri = it.data ?: //兼容从其他应用跳转，获取媒体文件地址
                        it.clipData?.takeIf { clipData ->
                            clipData.itemCount > 0
                        }?.getItemAt(0)?.uri ?:
                        // 兼容其它功能模块跳转，获取媒体路径
                        it.getStringExtra("media_path")?.let { mediaPath ->
                            Uri.fromFile(File(mediaPath))
                        }
        }
        mediaUri?.let {
            if (isToolAction) {
                loadMedia(it)
            } else {
                // loadMedia runs only from onGranted, so nothing is loaded until the permissions
                // are granted.
                MediaPermissionHelper.requestPermissions(this,
                    permissionsFlow,
                    object : LifecycleCallback(lifecycle) {
                        override fun onGranted() {
                            loadMedia(it)
                        }
                    },
                    SpinnerOptions.requiredPermissions(this),
                    false
                )
            }
        }
    }

    private fun loadMedia(uri: Uri) {
        // The query runs on IO in viewModelScope, which is cancelled when the view model is
        // cleared rather than on a configuration change.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            var mediaItems = MediaHelper.queryMediaByUri(contentResolver, uri, true, 0)
            // Only a null result triggers the fallback. An empty list skips it and ends in the
            // toast, as does a null from createFromUri, since listOfNotNull then gives an empty
            // list.
            if (mediaItems == null) {
                mediaItems = listOfNotNull(MediaInfo.createFromUri(applicationContext, uri))
            }
            withContext(Dispatchers.Main) {
                if (mediaItems.isNullOrEmpty()) {
                    Toast.makeText(
                        this@VideoClipActivity,
                        R.string.media_load_failed,
                        Toast.LENGTH_SHORT,
                    ).show()
                } else {
                    // This branch is reached only with a non-empty list, so index 0 exists.
                    viewModel.mediaItems.value = mediaItems!!.toMutableList()
                    viewModel.history.value = mediaItems!![0]
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Only video_clip_fragment is top level, and the fallback listener returns false, so Up
        // reports unhandled once the graph cannot go back.
        return NavigationUI.navigateUp(navController, appBarConfiguration)
    }

    override fun onDestroy() {
        super.onDestroy()
        // AppUtils.release runs whenever showAd is set, even if the container was already null and
        // no banner was removed.
        if (showAd) {
            adContainer?.let {
                AdsHelper.getInstance(application).removeBanner(it)
                adContainer = null
            }
            AppUtils.release(application)
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        if (showAd) {
            lifecycleScope.launch {
                // Initialization and loadAd happen once per instance, while refresh below runs on
                // every resume.
                if (!adInitialized) {
                    AppUtils.initialize(this@VideoClipActivity, this@VideoClipActivity)
                    adInitialized = true
                    AppUtils.loadAd(this@VideoClipActivity, object : AdLoadCallback {
                        override fun onComplete() {
                            adContainer?.let { container ->
                                AdsHelper.getInstance(application)
                                    .showBanner(this@VideoClipActivity, container)
                            }
                        }

                        // On failure the container is left without a banner.
                        override fun onFailed(msg: String) {
                        }
                    })
                }
                AppUtils.refresh(this@VideoClipActivity)
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The defaults match those used in onCreate, 12545 and 0, when the keys are missing.
        viewModel.setActionCode(savedInstanceState.getInt("current_transcode_action_flag", 12545))
        viewModel.setPendingAction(savedInstanceState.getInt("current_special_transcode_action_flag", 0))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("current_transcode_action_flag", viewModel.getActionCode())
        outState.putInt("current_special_transcode_action_flag", viewModel.getPendingAction())
    }

    companion object
}
