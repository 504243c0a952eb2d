/*
 * Shows a template detail fragment, opened either by a list position within a group or by a
 * template id. The companion helpers write the intent extras, and onCreate reads them back.
 * onCreate finishes early if there is neither a position nor the id flag, then collects two flows
 * from the activity-scoped TemplateListViewModel while the activity is at least CREATED.
 * GroupsLoaded events either show the fragment from the position extras or ask the view model to
 * locate the id. Location states with every index found show the fragment for the located item.
 */
package com.fenvaro.template.editor.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.template.editor.ui.list.ListEvent
import com.fenvaro.template.editor.ui.list.TemplateListViewModel
import kotlinx.coroutines.launch
import resources.ColorIds
import resources.LayoutIds
import resources.ResourceIds
import ui.ext.showFragment

internal class TemplateDetailActivity : AppCompatActivity() {
    companion object {
        /**
         * Opens the screen for a position inside a group. The extra keys written here must match
         * the ones onCreate reads, and the three flags plus groupId pass straight through to
         * TemplateDetailFragment.
         */
        fun launch(
            activity: Activity,
            position: Int,
            isFavorite: Boolean,
            isHot: Boolean,
            isLatest: Boolean,
            groupId: Long,
        ) {
            val intent = Intent(activity, TemplateDetailActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("is_favorite", isFavorite)
            intent.putExtra("is_hot", isHot)
            intent.putExtra("is_latest", isLatest)
            intent.putExtra("group_id", groupId)
            activity.startActivity(intent)
        }

        /**
         * Sets is_from_id so that onCreate takes the locate-by-id path, which does not need a
         * position extra.
         */
        fun launchById(activity: Activity, templateId: Long) {
            val intent = Intent(activity, TemplateDetailActivity::class.java)
            intent.putExtra("template_id", templateId)
            intent.putExtra("is_from_id", true)
            activity.startActivity(intent)
        }
    }

    /**
     * Scoped to this activity by viewModels(), so both collectors and refreshTemplates share one
     * instance.
     */
    private val viewModel: TemplateListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityTemplateDetail)
        window?.statusBarColor =
            ContextCompat.getColor(this, ColorIds.colorPrimary)
        window?.navigationBarColor =
            ContextCompat.getColor(this, ColorIds.colorPrimary)

        val isFromId = intent.getBooleanExtra("is_from_id", false)
        // With neither a position extra nor the id flag there is nothing to show, so the activity
        // closes before any collector is started.
        if (!intent.hasExtra("position") && !isFromId) {
            finish()
            return
        }

        lifecycleScope.launch {
            // Collection stays active while the lifecycle is at least CREATED and is cancelled on
            // destroy; it is not paused when the activity stops.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.loadedEventsFlow.collect { event ->
                    if (event !is ListEvent.GroupsLoaded) {
                        return@collect
                    }
                    // Extras are re-read on each GroupsLoaded event. Missing values fall back to
                    // false, position 0 and group_id -1.
                    val isFavorite = intent.getBooleanExtra("is_favorite", false)
                    val isHot = intent.getBooleanExtra("is_hot", false)
                    val isLatest = intent.getBooleanExtra("is_latest", false)
                    val position = intent.getIntExtra("position", 0)
                    val groupId = intent.getLongExtra("group_id", -1L)

                    if (isFromId) {
                        // 定位 ID 模式处理逻辑
                        val tId = intent.getLongExtra("template_id", -1L)
                        // -1 is the default when template_id is absent, so no locate request is
                        // made in that case.
                        if (tId != -1L) viewModel.locateTemplate(tId)
                    } else {
                        // Runs on every GroupsLoaded event, but the detail fragment is shown only
                        // when the container does not already hold one.
                        if (supportFragmentManager.findFragmentById(ResourceIds.fragmentContainer) == null) {
                            showFragment(
                                TemplateDetailFragment.newInstance(
                                    position,
                                    isFavorite,
                                    isHot,
                                    isLatest,
                                    groupId
                                ), ResourceIds.fragmentContainer, "javaClass", false
                            )
                        }
                    }
                }
            }
        }

        // Handles the locate-by-id path: the view model reports where the requested template sits
        // in the loaded groups.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.locationStateFlow.collect {
                    viewModel.locationStateFlow.collect { locState ->
                        // 状态：已找到正确的 Group 和 Item，准备跳转
                        if (locState.groupIndex != -1 && locState.groupId != -1L && locState.itemIndex != -1) {
                            // Shows the fragment only when groupIndex, groupId and itemIndex all
                            // differ from -1, using itemIndex as the position and false for all
                            // three flags. Unlike the position path, it does not check for an
                            // existing fragment first.
                            showFragment(
                                TemplateDetailFragment.newInstance(
                                    locState.itemIndex, false, false, false, locState.groupId
                                ), ResourceIds.fragmentContainer, "javaClass", false
                            )
                        }
                    }
                }
            }
        }
        // Loading is requested last, after both collectors have been launched.
        viewModel.refreshTemplates()
    }

    override fun onBackPressed() {
        // The ad helper is fetched before default back handling, which may finish the activity;
        // the interstitial is requested after that handling.
        val adsHelper = AdsHelper.getInstance(application)
        super.onBackPressed()
        adsHelper.showInterstitialAd(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Finishes only when request code 100 comes back with result code -100; any other result
        // is passed to super only.
        if (requestCode == 100 && resultCode == -100) finish()
    }
}
