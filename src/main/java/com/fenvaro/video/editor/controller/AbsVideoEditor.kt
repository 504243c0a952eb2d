package com.fenvaro.video.editor.controller

import android.util.Log
import app.layer.Adjust
import app.layer.Background
import app.layer.LutParameter
import app.layer.MediaClip
import app.layer.MediaClip2
import com.bumptech.glide.Glide
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.media.matrix.editor_v2.data.BGType
import com.fenvaro.media.matrix.editor_v2.data.Color
import com.fenvaro.media.matrix.editor_v2.data.ColorGradient
import com.fenvaro.media.matrix.editor_v2.filter.AdjustFilter
import com.fenvaro.media.matrix.editor_v2.filter.GrainFilter
import diff.DiffCallbackListener
import diff.ListDiffer
import java.io.File
import jalnetro.EditCommand.EditState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import app.layer.Timeline
import jalnetro.EditCommand
import jalnetro.FilterCommand

abstract class AbsVideoEditor {

    /**
     * Diffs the applied adjustments against the requested ones and pushes only the differences to
     * avVideoClip. Any exception returns false, and currentParameters may already be partly
     * updated by then.
     */
    suspend fun applyAdjustChanges(
        currentParameters: MutableList<Adjust>,
        newParameters: MutableList<Adjust>,
        avVideoClip: VideoBaseComponent
    ): Boolean {
        return try {
            val removeList = arrayListOf<Adjust>()
            ListDiffer(
                currentParameters,
                newParameters,
                ExportItemDiffCallback()
            ).calculateDiff().dispatchUpdatesTo(
                AdjustChangeHandler(
                    currentParameters,
                    avVideoClip,
                    newParameters,
                    removeList
                )
            )
            // Removals are collected during dispatch and applied only after it finishes. Inserts,
            // by contrast, are appended to currentParameters while dispatch is still running.
            removeList.forEach { currentParameters.remove(it) }

            true
        } catch (e: java.lang.Exception) {
            false
        }
    }

    private class AdjustChangeHandler(
        private val currentList: MutableList<Adjust>,
        private val baseVideo: VideoBaseComponent,
        private val changedList: List<Adjust>,
        private val removedList: MutableList<Adjust>
    ) : DiffCallbackListener {
        override fun onInserted(o: Any?) {
            applyAdjust(o as Adjust)
        }

        override fun onRemoved(o: Any?) {
            removeAdjust(o as Adjust)
        }

        override fun onChanged(o: Any?) {
            updateAdjust(o as Adjust)
        }

        private fun removeAdjust(parameter: Adjust) {
            // Adjust.type is matched against the AdjustType ordinal, so reordering the enum
            // changes which filter each stored type maps to. An unmatched type skips the filter
            // call but is still recorded as removed.
            AdjustType.values()
                .firstOrNull { type -> type.ordinal == parameter.type }?.let {
                    baseVideo.removeAdjustFilter(it)
                }
            removedList.add(parameter)
        }

        private fun applyAdjust(parameter: Adjust) {
            AdjustType.values()
                .firstOrNull { type -> type.ordinal == parameter.type }?.let {
                    val adjustFilter = baseVideo.getAdjustFilter(it)
                    // Grain is driven by param1 (size) and param2 (strength). Every other
                    // adjustment uses intensity only.
                    if (it == AdjustType.ADJUST_GRAIN) {
                        val grainFilter = adjustFilter as GrainFilter
                        grainFilter.grainSize = parameter.param1
                        grainFilter.grainStrength = parameter.param2
                    } else {
                        adjustFilter.intensity = parameter.intensity
                    }
                }

            // A new Adjust built from parameter is stored, not parameter itself. An unmatched type
            // is still added here.
            currentList.add(Adjust(parameter))
        }

        private fun updateAdjust(parameter: Adjust) {
            // The first entry in changedList with the same type wins. If there is none, nothing is
            // changed.
            val changed = changedList.firstOrNull { parameter.type == it.type } ?: return
            if (parameter.intensity != changed.intensity
                || parameter.param1 != changed.param1
                || parameter.param2 != changed.param2
            ) {
                AdjustType.values()
                    .firstOrNull { type -> type.ordinal == changed.type }?.let {
                        val adjustFilter: AdjustFilter = baseVideo.getAdjustFilter(it)
                        if (it == AdjustType.ADJUST_GRAIN) {
                            val grainFilter = adjustFilter as GrainFilter
                            grainFilter.grainSize = changed.param1
                            grainFilter.grainStrength = changed.param2
                        } else {
                            adjustFilter.intensity = changed.intensity
                        }
                        // The new values are written back into the tracked entry so the next diff
                        // compares against what is applied. This happens only when the type maps
                        // to an AdjustType.
                        parameter.intensity = changed.intensity
                        parameter.param1 = changed.param1
                        parameter.param2 = changed.param2
                    }
            }
        }
    }

    suspend fun applyVideoFilter(
        filterParameter: LutParameter?,
        mediaClip: MediaClip2?,
        avVideoClip: VideoBaseComponent
    ): Boolean {
        // A blank assetName counts as "no filter" and removes any current one.
        if (filterParameter != null && filterParameter.assetName.isNotEmpty()) {
            val videoMask = mediaClip?.mask
            // For the same asset, only the intensity changes and the bitmap is not reloaded.
            if (videoMask != null && videoMask.assetName == filterParameter.assetName) {
                avVideoClip.setFilterIntensity(filterParameter.intensity)
                mediaClip.mask?.intensity = filterParameter.intensity
            } else {
                try {
                    // submit().get() blocks until the LUT bitmap is decoded. On failure, the mask
                    // is left as it was and false is returned.
                    val filterBitmap = Glide.with(getContext())
                        .asBitmap()
                        .load(filterParameter.assetUri)
                        .submit()
                        .get()
                    avVideoClip.setFilter(filterBitmap, filterParameter.intensity)
                    mediaClip?.mask = filterParameter
                } catch (ex: Exception) {
                    Log.e("AbsVideoEditor", "filter error $ex")
                    return false
                }
            }
        } else if (mediaClip != null && mediaClip.mask != null) {
            avVideoClip.removeFilter()
            mediaClip.mask = null
        }

        return true
    }

    suspend fun applyPipFilter(
        filterParameter: LutParameter?,
        pipClip: MediaClip?,
        avPip: VideoBaseComponent
    ): Boolean {
        // Same flow as applyVideoFilter, but it tracks state in MediaClip.maskInfo instead of
        // MediaClip2.mask.
        if (filterParameter != null && filterParameter.assetName.isNotEmpty()) {
            val videoMask = pipClip?.maskInfo
            if (videoMask != null && videoMask.assetName == filterParameter.assetName) {
                avPip.setFilterIntensity(filterParameter.intensity)
                pipClip.maskInfo?.intensity = filterParameter.intensity
            } else {
                try {
                    val filterBitmap = Glide.with(getContext())
                        .asBitmap()
                        .load(filterParameter.assetUri)
                        .submit()
                        .get()
                    avPip.setFilter(filterBitmap, filterParameter.intensity)
                    pipClip?.maskInfo = filterParameter
                } catch (ex: Exception) {
                    Log.e("AbsVideoEditor", "filter error $ex")
                    return false
                }
            }
        } else if (pipClip != null && pipClip.maskInfo != null) {
            avPip.removeFilter()
            pipClip.maskInfo = null
        }

        return true
    }

    suspend fun backgroundSync(
        mediaClip: MediaClip2?,
        newClip: MediaClip2,
        avVideoClip: VideoBaseComponent
    ): Boolean {
        val changedBackground = newClip.background

        val currentBackground = mediaClip?.background
        // A matching background id means only blur can differ. Other fields of changedBackground
        // are ignored in this case.
        if (currentBackground != null && currentBackground.id == changedBackground.id) {
            if (currentBackground.blur != changedBackground.blur) {
                avVideoClip.setBgBlur(changedBackground.blur.toFloat())
                currentBackground.blur = changedBackground.blur
            }
        } else {
            when (changedBackground.type) {
                3 -> {
                    avVideoClip.setBgBlur(0f)
                    // Only RGB is passed, so the alpha of the packed color is dropped.
                    avVideoClip.setBackground(
                        type = BGType.PURE_COLOR,
                        color = Color(
                            android.graphics.Color.red(changedBackground.color),
                            android.graphics.Color.green(changedBackground.color),
                            android.graphics.Color.blue(changedBackground.color)
                        )
                    )
                }
                4 -> {
                    // -1 is also the packed int for opaque white (0xFFFFFFFF), so a white stop in
                    // color3 to color5 is dropped.
                    avVideoClip.setBgBlur(0f)
                    // Optional gradient stops are -1 when unused
                    avVideoClip.setBackground(
                        BGType.GRADIENT,
                        gradient = ColorGradient(
                            Color(
                                android.graphics.Color.red(changedBackground.color1),
                                android.graphics.Color.green(changedBackground.color1),
                                android.graphics.Color.blue(changedBackground.color1)
                            ),
                            Color(
                                android.graphics.Color.red(changedBackground.color2),
                                android.graphics.Color.green(changedBackground.color2),
                                android.graphics.Color.blue(changedBackground.color2)
                            ),
                            if (changedBackground.color3 != -1) Color(
                                android.graphics.Color.red(changedBackground.color3),
                                android.graphics.Color.green(changedBackground.color3),
                                android.graphics.Color.blue(changedBackground.color3)
                            ) else null,
                            if (changedBackground.color4 != -1) Color(
                                android.graphics.Color.red(changedBackground.color4),
                                android.graphics.Color.green(changedBackground.color4),
                                android.graphics.Color.blue(changedBackground.color4)
                            ) else null,
                            if (changedBackground.color5 != -1) Color(
                                android.graphics.Color.red(changedBackground.color5),
                                android.graphics.Color.green(changedBackground.color5),
                                android.graphics.Color.blue(changedBackground.color5)
                            ) else null
                        )
                    )
                }
                1, 5, 6 -> {
                    // A missing image path returns false before the background is recorded on
                    // mediaClip.
                    val imagePath = changedBackground.imagePath
                        ?: return false

                    // At this point the ids differ, so the image is reloaded only when the path
                    // also differs.
                    val currentImagePath = mediaClip
                        ?.background
                        ?.imagePath

                    // Only reload the image when the path has changed
                    if (currentImagePath != imagePath) {
                        val file = File(imagePath)
                        // A missing file is skipped without error, yet the new background is still
                        // recorded below.
                        if (file.exists()) {
                            val image = Glide.with(getContext())
                                .asBitmap()
                                .load(imagePath)
                                .skipMemoryCache(true)
                                .submit()
                                .get()
                            // The !! throws if the type has no mapping. This method does not catch
                            // that exception.
                            avVideoClip.setBackground(
                                type = BgTypeMapper.toBgType(changedBackground.type)!!,
                                image = image
                            )
                        }
                    }

                    // Only type 1 keeps its blur. Types 5 and 6 reset blur to 0.
                    if (changedBackground.type == 1) {
                        avVideoClip.setBgBlur(changedBackground.blur.toFloat())
                    } else {
                        avVideoClip.setBgBlur(0f)
                    }
                }
                else -> {
                    // Any unknown type falls back to the type 2 mapping and keeps its blur.
                    avVideoClip.setBackground(
                        BgTypeMapper.toBgType(2)!!
                    )
                    avVideoClip.setBgBlur(changedBackground.blur.toFloat())
                }
            }

            // The new background is recorded so the next call can compare ids.
            mediaClip?.background = Background(changedBackground)
        }

        return true
    }

    private suspend fun emitStateFirst() {
        getEditStateFlow().emit(playState)
    }

    private suspend fun emitStateSecond() {
        getEditStateFlow().emit(playState)
    }

    private suspend fun emitStateThird() {
        getEditStateFlow().emit(playState)
    }


    private inner class ClipStateCollector(
        private val collector: FlowCollector<EditState>,
        private val snapshot: Timeline,
    ) : FlowCollector<EditState> {
        override suspend fun emit(state: EditState) {
            // Any state other than SuccessState, including intermediate ones, becomes
            // FailureState, and this step is skipped. The same guard opens every collector below,
            // so one failure passes down the whole chain.
            if (state != EditState.SuccessState) {
                collector.emit(EditState.FailureState)
                return
            }
            // Clips whose media key has no entry in clipComponentMap are skipped without error,
            // and SuccessState is still emitted afterwards.
            snapshot.clips.forEach { clip ->
                val videoComponent = clipComponentMap[clip.media.key]?.second
                if (videoComponent != null) {
                    syncClipSettings(videoComponent, null, clip)
                    syncClipFrames(videoComponent, null, clip)
                    clip.mask?.let {
                        syncAnimation(videoComponent, null, it)
                    }
                    // A new empty list is passed on every call, so no list is shared between
                    // clips.
                    syncEffects(videoComponent, mutableListOf(), clip.adjusts)
                }
            }
            collector.emit(EditState.SuccessState)
        }
    }

    private inner class ClipStateTransform(
        private val transform: Flow<EditState>,
        private val snapshot: Timeline,
    ) {
        /**
         * The next step runs once for each upstream emission and always works on the same
         * snapshot.
         */
        suspend operator fun invoke(collector: FlowCollector<EditState>) {
            transform.collect(ClipStateCollector(collector, snapshot))
        }
    }

    private inner class OverlayCollector(
        private val collector: FlowCollector<EditState>,
        private val snapshot: Timeline,
        private val callback: (Boolean) -> Unit,
    ) : FlowCollector<EditState> {
        override suspend fun emit(state: EditState) {
            if (state != EditState.SuccessState) {
                collector.emit(EditState.FailureState)
                return
            }
            // Only clips with a transition go to AddTransitionsAction. If there are none, success
            // is emitted directly so the chain continues.
            val overlayClips = snapshot.clips.filter { it.transition != null }
            if (overlayClips.isNotEmpty()) {
                flow(
                    AddTransitionsAction(
                        clips = overlayClips,
                        editor = this@AbsVideoEditor,
                        stateCallback = callback,
                    )
                )
                    .collect(StateForwardCollector(collector))
            } else {
                collector.emit(EditState.SuccessState)
            }
        }
    }

    private inner class OverlayTransform(
        private val transform: Flow<EditState>,
        private val snapshot: Timeline,
        private val callback: (Boolean) -> Unit,
    ) {
        suspend operator fun invoke(collector: FlowCollector<EditState>) {
            transform.collect(OverlayCollector(collector, snapshot, callback))
        }
    }

    private inner class TransitionCollector(
        private val collector: FlowCollector<EditState>,
        private val snapshot: Timeline,
        private val callback: (Boolean) -> Unit,
    ) : FlowCollector<EditState> {
        override suspend fun emit(state: EditState) {
            if (state != EditState.SuccessState) {
                collector.emit(EditState.FailureState)
                return
            }
            // AddClipsAction runs only when the snapshot has audios. Otherwise this step succeeds
            // without doing any work.
            if (snapshot.audios.isNotEmpty()) {
                flow(
                    AddClipsAction(
                        timeline = snapshot,
                        editor = this@AbsVideoEditor,
                        callback = callback,
                    )
                )
                    .collect(StateForwardCollector2(collector))
            } else {
                collector.emit(EditState.SuccessState)
            }
        }
    }

    private inner class TransitionTransform(
        private val transform: Flow<EditState>,
        private val snapshot: Timeline,
        private val callback: (Boolean) -> Unit,
    ) {
        suspend operator fun invoke(collector: FlowCollector<EditState>) {
            transform.collect(TransitionCollector(collector, snapshot, callback))
        }
    }

    private inner class EffectCollector(
        private val collector: FlowCollector<EditState>,
        private val snapshot: Timeline,
        private val callback: (Boolean) -> Unit,
    ) : FlowCollector<EditState> {
        override suspend fun emit(state: EditState) {
            if (state != EditState.SuccessState) {
                collector.emit(EditState.FailureState)
                return
            }
            // SnapshotCollectCoroutine runs only when the snapshot has effects. Its states reach
            // the downstream collector through CommandFlowCollector.
            if (snapshot.effects.isNotEmpty()) {
                flow(
                    SnapshotCollectCoroutine(
                        snapshot = snapshot,
                        editor = this@AbsVideoEditor,
                        stateCallback = callback,
                    )
                )
                    .collect(CommandFlowCollector(collector))
            } else {
                collector.emit(EditState.SuccessState)
            }
        }
    }

    private inner class EffectTransform(
        private val transform: Flow<EditState>,
        private val snapshot: Timeline,
        private val callback: (Boolean) -> Unit,
    ) {
        /**
         * The callback is passed through to SnapshotCollectCoroutine and is not called here.
         */
        suspend operator fun invoke(
            collector: FlowCollector<EditState>,
        ) {
            transform.collect(
                EffectCollector(
                    collector,
                    snapshot,
                    callback
                )
            )
        }
    }

    /**
     * The command is marked successful before it is emitted, so collectors only ever receive text
     * commands in SuccessState.
     */
    private suspend fun emitTextCommand(command: FilterCommand) {
        command.state = EditCommand.EditState.SuccessState
        textCommandEvents.emit(command)
    }
}
