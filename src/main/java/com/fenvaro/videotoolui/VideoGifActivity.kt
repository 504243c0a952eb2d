/*
 * Hosts the GIF tool. It copies the action code and flags from the launching intent into the
 * activity-scoped VideoToolViewModel, resolves a media Uri and loads its metadata on the IO
 * dispatcher into the view model's LiveData. When the activity is not started as a tool action,
 * loading waits for MediaPermissionHelper, through a LifecycleCallback. The banner ad is set up on
 * the first resume and removed on destroy, both only when showAd is true. The action code and
 * pendingAction are kept across recreation through the saved instance state.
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
import androidx.navigation.ui.navigateUp
import com.fenvaro.promotion.ads.helper.AdLoadCallback
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.videotoolbase.data.MediaHelper
import com.fenvaro.videotoolbase.data.MediaInfo
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import options.SpinnerOptions
import permissions.PermissionFlow
import permissions.PermissionFlowFactory
import promotion.AppUtils
import promotion.MediaAppListListener
import ui.helpers.StatusBars

class VideoGifActivity : AppCompatActivity(), MediaAppListListener {

    private val viewModel: VideoToolViewModel by viewModels()

    private var adContainer: ViewGroup? = null

    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Assigned only when isToolAction is false. It is read only in the matching branch of
     * onCreate, so the lateinit is never touched uninitialised.
     */
    private lateinit var permissionsFlow: PermissionFlow

    private var isToolAction = false

    /**
     * Keeps initialize and loadAd to once per activity instance, while refresh runs on every
     * resume.
     */
    private var adInitialized = false

    /**
     * Both this field and the intent default are true, so a start without the extra shows ads.
     */
    private var showAd = true

    companion object {
        private const val EXTRA_REQUEST_ACTION_FLAG = "request_action_flag"
        private const val EXTRA_REQUEST_NEED_START_HOME_ACTIVITY = "request_need_start_home_activity"
        private const val EXTRA_IS_TOOL_ACTION = "is_tool_action"
        private const val EXTRA_TOOL_SHOW_AD = "tool_show_ad"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Written before super.onCreate so that fragments restored there already find the code in
        // the shared view model. On recreation, onRestoreInstanceState later overwrites this value
        // with the saved one.
        viewModel.actionCode =
            intent?.getIntExtra(EXTRA_REQUEST_ACTION_FLAG, 12551) ?: 12551
        isToolAction = intent.getBooleanExtra(EXTRA_IS_TOOL_ACTION, false)
        showAd = intent.getBooleanExtra(EXTRA_TOOL_SHOW_AD, true)
        viewModel.rewardGranted = true
        viewModel.pendingAction = 0
        viewModel.adLoaded = intent?.getBooleanExtra(EXTRA_REQUEST_NEED_START_HOME_ACTIVITY, true) ?: true
        super.onCreate(savedInstanceState)
        if (!isToolAction) {
            permissionsFlow = PermissionFlowFactory.create(this)
        }
        setContentView(R.layout.fenvaro_video_tool_activity_gif)
        // The GIF tool's graph is hosted by the layout's NavHostFragment.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        StatusBars.setImmersiveBars(this, resources.getBoolean(R.bool.isStatusTextBlack), R.color.core_ui_white)
        // main_tool is the only top-level destination. At that destination the fallback returns
        // false, so onSupportNavigateUp reports that it did not handle the event.
        appBarConfiguration = AppBarConfiguration.Builder(setOf(R.id.main_tool)).setOpenableLayout(null).setFallbackOnNavigateUpListener {
            false
        }.build()

        adContainer = findViewById(R.id.video_tools_ad_native_layout)
        AppUtils.loadAppList(this, "/MediaAppList.xml")
        // Media comes from the intent data, the first clip item or a file path extra
        val data = intent?.data
            ?: intent?.clipData?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.uri
            ?: intent?.getStringExtra("media_path")?.let { Uri.fromFile(java.io.File(it)) }
        // With no Uri from any of the three sources, nothing loads and no tip is shown.
        data?.let { uri ->
            if (isToolAction) {
                loadMedia(uri)
            } else {
                // This runs during onCreate, before RESUMED. A grant that completes there calls
                // onGranted directly; one that completes while resumed goes through the lifecycle
                // coroutine scope.
                MediaPermissionHelper.requestPermissions(
                    this,
                    permissionsFlow,
                    object: LifecycleCallback(lifecycle) {
                        override fun onGranted() {
                            loadMedia(uri)
                        }
                    },
                    SpinnerOptions.instance.options(this),
                    false
                )
            }
        }
    }


    private fun loadMedia(uri: Uri) {
        // viewModelScope keeps the query running across configuration changes instead of tying it
        // to this activity instance.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            // Fall back to a single item built from the uri when the query returns null
            val items = MediaHelper.queryMediaByUri(this@VideoGifActivity.contentResolver, uri, true, 0)
                ?: MediaInfo.createFromUri(applicationContext, uri)?.let { listOf(it) }

            // setValue must run on the main thread, hence the switch back from IO.
            withContext(Dispatchers.Main) {
                // A null result and an empty list both end in the tip toast.
                if (!items.isNullOrEmpty()) {
                    viewModel.mediaItems.setValue(items.toMutableList())
                    // The first item seeds history, so a multi-item query selects items[0].
                    viewModel.history.setValue(items[0])
                } else {
                    Toast.makeText(this@VideoGifActivity, R.string.fenvaro_video_tool_need_file_tip, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(
            "current_transcode_action_flag",
            viewModel.actionCode
        )
        outState.putInt(
            "current_special_transcode_action_flag",
            viewModel.pendingAction
        )
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // This runs after onCreate, so the saved values replace the ones just read from the
        // intent. The defaults apply only when a key is missing.
        viewModel.actionCode = savedInstanceState.getInt(
            "current_transcode_action_flag",
            12545
        )
        viewModel.pendingAction = savedInstanceState.getInt(
            "current_special_transcode_action_flag",
            0
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp(appBarConfiguration)
    }

    override fun onMediaListSelected(result: ArrayList<*>?): Boolean {
        AppUtils.saveAppList(result)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown is gated on the same flag as setup in onPostResume, so nothing is released when
        // nothing was set up.
        if (showAd) {
            adContainer?.let { container ->
                AdsHelper.getInstance(application).removeBanner(container)
            }
            adContainer = null
            AppUtils.release(application)
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        if (showAd) {
            // lifecycleScope cancels this block if the activity is destroyed first.
            lifecycleScope.launch {
                if (!adInitialized) {
                    AppUtils.initialize(this@VideoGifActivity, this@VideoGifActivity)
                    adInitialized = true
                    AppUtils.loadAd(this@VideoGifActivity, object: AdLoadCallback {
                        override fun onComplete() {
                            adContainer?.let { AdsHelper.getInstance(application).showBanner(this@VideoGifActivity,
                                it) }
                        }

                        // A failure is ignored, and the ad container simply stays empty.
                        override fun onFailed(msg: String) {
                        }
                    })
                }
                AppUtils.refresh(this@VideoGifActivity)
            }
        }
    }
}
