/*
 * Reacts to processing states from the music-effect view model by changing which overlay is active
 * on the fragment's timeline seekbar. Transition and sticker keys are mapped to overlay uuids
 * through the fragment's overlay-id map. The matched overlay gets its controls bound, and the
 * total-time text is hidden. Idle resets the active overlay and swaps the first and info groups,
 * but only while the fragment's seek-pending flag is set.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.text.TextUtils
import android.view.View
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel.ProcessingState.Idle
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.common.ui.viewmodels.SelectedStickerKey
import com.fenvaro.video.editor.common.ui.viewmodels.SelectedTransitionKey
import kotlinx.coroutines.flow.FlowCollector

class ViewStateEmitter(private val fragment: StickerTextBottomFragment) : FlowCollector<MusicEffectViewModel.ProcessingState> {
    override suspend fun emit(value: MusicEffectViewModel.ProcessingState) {
        handleViewState(value)
    }

    suspend fun handleViewState(state: MusicEffectViewModel.ProcessingState) {
        when (state) {
            Idle -> {
                if (fragment.isSeekPendingFrom()) {
                    fragment.getBinding().timelineSeekbar.setActiveTimeLineOverlayById("")
                    fragment.getBinding().firstGroup.visibility = View.INVISIBLE
                    fragment.getBinding().infoGroup.visibility = View.VISIBLE
                }
            }
            is SelectedTransitionKey -> {
                val id = fragment.getOverlayIds().getKey(state.key)
                if (id != null) {
                    fragment.getBinding().timelineSeekbar.setActiveTimeLineOverlayById(id)
                    val timelineOverlay = fragment.getBinding().timelineSeekbar.timeLineOverlays
                        .firstOrNull { TextUtils.equals(it.uuid, id) }
                    // If the uuid has no overlay on the seekbar, the flag is set and the controls
                    // are left unbound.
                    if (timelineOverlay == null) {
                        fragment.setSeekPendingFrom(true)
                        return
                    }
                    fragment.getBinding().totalTimeText.visibility = View.INVISIBLE
                    fragment.bindOverlayControlsFrom(timelineOverlay)
                }
            }
            is SelectedStickerKey -> {
                // While the flag is set, a sticker key changes nothing. Because the flag is set
                // again just below, this branch runs at most once until code outside this method
                // clears it.
                if (fragment.isSeekPendingFrom()) {
                    fragment.setSeekPendingFrom(true)
                    return
                }
                fragment.setSeekPendingFrom(true)
                val id = fragment.getOverlayIds().getKey(state.key)
                if (id != null) {
                    fragment.getBinding().timelineSeekbar.setActiveTimeLineOverlayById(id)
                    val timelineOverlay = fragment.getBinding().timelineSeekbar.timeLineOverlays
                        .firstOrNull { TextUtils.equals(id, it.uuid) }
                    if (timelineOverlay == null) {
                        fragment.setSeekPendingFrom(true)
                        return
                    }
                    fragment.getBinding().totalTimeText.visibility = View.INVISIBLE
                    fragment.bindOverlayControlsFrom(timelineOverlay)
                }
            }
            else -> {}
        }
        // No path in this method clears the flag. Every state that falls through, including
        // unmatched ones, sets it.
        fragment.setSeekPendingFrom(true)
    }
}
