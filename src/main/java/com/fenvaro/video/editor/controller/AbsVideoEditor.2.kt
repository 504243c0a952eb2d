package com.fenvaro.video.editor.controller

import jalnetro.EditCommand.EditState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import app.layer.Timeline

abstract class AbsVideoEditor {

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
}
