/*
 * Acts as a shared event hub for a music-effect screen. Each emit method launches a coroutine in
 * viewModelScope that pushes its arguments into one private mutable flow, and callers observe that
 * flow through a read-only counterpart. The state flows (banner height, loading, processing state,
 * exclude pair, UI state, enabled) hold their latest value and hand it to new collectors at once.
 * The shared flows are created with no replay, so a value sent while nothing collects is lost.
 * Because every emit is launched rather than run inline, the caller returns before delivery, and
 * pending launches stop when the view model is cleared.
 */
package com.fenvaro.video.editor.common.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.video.editor.data.bean.remote.CoEffect
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MusicEffectViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created with no replay and no buffer: emit suspends until every current subscriber has taken
     * the value, and with no subscriber the value is dropped.
     */
    private val mutableTimestamp = MutableSharedFlow<Long>()
    val timestamp: SharedFlow<Long> = mutableTimestamp

    private val mutableEffect = MutableSharedFlow<CoEffect>()
    val effect = mutableEffect.asSharedFlow()

    private val mutableEvent = MutableSharedFlow<PurchaseAction>()
    val event = mutableEvent.asSharedFlow()

    private val mutableProgress = MutableSharedFlow<Pair<Int, Int>>()
    val progress = mutableProgress.asSharedFlow()

    private val mutableDuration = MutableSharedFlow<Pair<Long, Long>>()
    val duration = mutableDuration.asSharedFlow()

    /**
     * Starts at 0, so collectors get a height before any banner reports one; sending the same
     * height again does not reach collectors, since state flows skip equal values.
     */
    private val mutableBannerHeight = MutableStateFlow(0)
    val bannerHeight: StateFlow<Int> = mutableBannerHeight

    private val mutableLoading = MutableStateFlow(false)
    val loading = mutableLoading.asStateFlow()

    private val mutableState = MutableStateFlow<ProcessingState>(ProcessingState.Idle)
    val state = mutableState.asStateFlow()

    /**
     * Null until the first emitExcludePair call, so collectors must handle the empty case before
     * any key arrives.
     */
    private val mutableExcludePair = MutableStateFlow<Pair<String, Boolean>?>(null)
    val excludePair = mutableExcludePair.asStateFlow()

    private val mutableRefresh = MutableSharedFlow<Unit>()
    val refresh: SharedFlow<Unit> = mutableRefresh

    private val mutableUiState = MutableStateFlow<UiState>(UiState.Idle)
    val uiState = mutableUiState.asStateFlow()

    private val mutableVisible = MutableSharedFlow<Boolean>()
    val visible: SharedFlow<Boolean> = mutableVisible

    private val mutableMusicEffect = MutableSharedFlow<MusicEffectEvent>()
    val musicEffect: SharedFlow<MusicEffectEvent> = mutableMusicEffect

    private val mutableCancelRequest = MutableSharedFlow<Unit>()
    private val cancelRequest: SharedFlow<Unit> = mutableCancelRequest

    private val mutableKey = MutableSharedFlow<String?>()
    val key: SharedFlow<String?> = mutableKey

    private val mutableEnabled = MutableStateFlow(true)
    val enabled: StateFlow<Boolean> = mutableEnabled

    sealed interface UiState {
        data object Idle : UiState
    }

    sealed interface ProcessingState {
        data object Idle : ProcessingState
    }

    sealed interface PurchaseAction {
        data object RemovePro : PurchaseAction
        data object ContinueToPurchase : PurchaseAction
    }

    /**
     * Carries the arguments of emitMusicEffect unchanged. For example, emitMusicEffect(a, b, 1000L
     * to 5000L, false) yields one event holding a, b, that pair and false.
     */
    data class MusicEffectEvent(
        val originPath: String,
        val effectPath: String,
        val effectPair: Pair<Long, Long>,
        val isGlobal: Boolean,
    )

    fun emitRefresh() {
        viewModelScope.launch {
            mutableRefresh.emit(Unit)
        }
    }

    /**
     * Sends the wall-clock time in milliseconds, so each call carries a fresh value and collectors
     * can react to it as a plain signal.
     */
    fun emitTimestamp() {
        viewModelScope.launch {
            mutableTimestamp.emit(System.currentTimeMillis())
        }
    }

    fun emitEffect(effect: CoEffect) {
        viewModelScope.launch {
            mutableEffect.emit(effect)
        }
    }

    fun emitEvent(event: PurchaseAction) {
        viewModelScope.launch { mutableEvent.emit(event) }
    }

    fun emitBannerHeight(bannerHeight: Int) {
        viewModelScope.launch { mutableBannerHeight.emit(bannerHeight) }
    }

    fun emitUiState(state: UiState) {
        viewModelScope.launch { mutableUiState.emit(state) }
    }

    fun emitVisible(visible: Boolean) {
        viewModelScope.launch { mutableVisible.emit(visible) }
    }

    fun emitKey(key: String?) {
        viewModelScope.launch { mutableKey.emit(key) }
    }

    /**
     * Wraps the key and flag in a new Pair. Pair compares by content, so repeating the same key
     * and flag is conflated and collectors see no new value.
     */
    fun emitExcludePair(excludeKey: String, visible: Boolean) {
        viewModelScope.launch {
            mutableExcludePair.emit(Pair(excludeKey, visible))
        }
    }

    fun emitState(state: ProcessingState) {
        viewModelScope.launch {
            mutableState.emit(state)
        }
    }

    /**
     * Keeps the order of the arguments, first the duration and then its maximum; emitProgress does
     * the same with Int values.
     */
    fun emitDuration(duration: Long, maxDuration: Long) {
        viewModelScope.launch { mutableDuration.emit(Pair(duration, maxDuration)) }
    }

    fun emitProgress(progress: Int, maxProgress: Int) {
        viewModelScope.launch { mutableProgress.emit(Pair(progress, maxProgress)) }
    }

    fun emitLoading(visible: Boolean) {
        viewModelScope.launch { mutableLoading.emit(visible) }
    }

    fun emitMusicEffect(
        originPath: String,
        effectPath: String,
        voiceEffectPair: Pair<Long, Long>,
        isGlobal: Boolean
    ) {
        viewModelScope.launch {
            mutableMusicEffect.emit(
                MusicEffectEvent(
                    originPath,
                    effectPath,
                    voiceEffectPair,
                    isGlobal
                )
            )
        }
    }

    /**
     * Updates the enabled state, which starts as true; sending the value it already holds is
     * ignored.
     */
    fun emitEnabled(visible: Boolean) {
        viewModelScope.launch { mutableEnabled.emit(visible) }
    }

}
