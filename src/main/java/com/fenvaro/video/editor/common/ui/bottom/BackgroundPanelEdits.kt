package com.fenvaro.video.editor.common.ui.bottom

import android.os.Bundle
import android.util.Size
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.navigation.NavArgs
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.layer.MediaClip2
import app.ui.binding2.ConstraintPanelBinding
import com.fenvaro.video.editor.controller.EditorViewModel
import com.fenvaro.video.editor.data.bean.remote.CoBackground
import com.fenvaro.video.editor.data.bean.remote.CoBackgroundGroup
import com.fenvaro.video.editor.data.source.BackgroundRepository
import kotlinx.coroutines.flow.Flow

/*
 * What the background panel (BackgroundBottomFragment) names and the tree does not have under those
 * names (written for the panel).
 */

/**
 * The background panel's navigation arguments (Safe Args shape; the first commit names the class
 * but does not hold it): the key of the main-track clip whose background is edited.
 */
data class BackgroundNavArgs(val currentClipKey: String = "") : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("currentClipKey", currentClipKey) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BackgroundNavArgs {
            bundle.classLoader = BackgroundNavArgs::class.java.classLoader
            val key = requireNotNull(bundle.getString("currentClipKey")) { "Argument \"currentClipKey\" is missing" }
            return BackgroundNavArgs(key)
        }
    }
}

// The panel's views under the names the panel uses; ConstraintPanelBinding binds them under its own
// (layout constraint_panel.xml). The five buttons in the order of their ids: apply to all, blur,
// confirm, none, picture; the four lists: colours, gradients, patterns, recent.
val ConstraintPanelBinding.backgroundApplyAll: AppCompatImageButton get() = buttonA
val ConstraintPanelBinding.backgroundBlur: AppCompatImageButton get() = buttonB
val ConstraintPanelBinding.backgroundConfirm: AppCompatImageButton get() = buttonC
val ConstraintPanelBinding.backgroundNone: AppCompatImageButton get() = buttonD
val ConstraintPanelBinding.backgroundPicture: AppCompatImageButton get() = buttonE
val ConstraintPanelBinding.bottomControlApplyAllHint: AppCompatTextView get() = labelA
val ConstraintPanelBinding.opacityValue: AppCompatTextView get() = labelB
val ConstraintPanelBinding.colorRecycler: RecyclerView get() = listA
val ConstraintPanelBinding.gradientRecycler: RecyclerView get() = listB
val ConstraintPanelBinding.patternRecycler: RecyclerView get() = listC
val ConstraintPanelBinding.recentRecycler: RecyclerView get() = listD
val ConstraintPanelBinding.backgroundRecentGroup: Group get() = group

/** Shows items in the list (a null entry, which the catalogs may hold, is left out). */
fun <T : Any> ListAdapter<T, *>.submit(items: List<T?>) = submitList(items.filterNotNull())

/** A background picked by the user is kept (the recent row lists it). */
suspend fun BackgroundRepository.insertBackground(background: CoBackground) = saveBackground(background)

/** The pattern groups under the catalog group groupId. */
fun BackgroundRepository.getGroupsFlow(groupId: Long): Flow<List<CoBackgroundGroup>> = observeBackgroundGroup(groupId)

/** The backgrounds used last (at most eight). */
fun BackgroundRepository.getRecent(): Flow<List<CoBackground>> = getRecentCoBackgroundsFlow(8)

/** One group's backgrounds. */
fun BackgroundRepository.getBackgroundsByGroup(groupId: Long): Flow<List<CoBackground>> =
    getBackgroundsByGroupFlow(groupId.toInt())

/** Playback is kept inside range while the panel edits one clip. */
fun EditorViewModel.setTimeRange(range: LongRange) = pinPaybackTimeRange(range)

/** The whole project plays again. */
fun EditorViewModel.resetTimeRange() = pinPaybackTimeRange(null)

/** The clip's length on the timeline. */
fun EditorViewModel.getClipDuration(clip: MediaClip2): Long = getClipStart(clip)

/** The canvas's sides as the ratio the clip is fitted to. */
fun Size.rect(): Pair<Float, Float> = width.toFloat() to height.toFloat()
