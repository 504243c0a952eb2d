package com.fenvaro.video.editor.res.picker.viewmodels

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class MediaPickerViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * No replay and no buffer, so emit suspends until every current collector has taken the event,
     * and an event emitted while nothing collects is dropped, not kept for later.
     */
    private val _actions = MutableSharedFlow<PickerAction>()

    val actionFlow: SharedFlow<PickerAction> = _actions.asSharedFlow()

    /**
     * Starts at Idle and keeps only the latest value; a value equal to the current one is not
     * delivered again, so a repeated ShowAppBars(false) reaches no collector.
     */
    private val _appBarState = MutableStateFlow<PickerAction.AppBarAction>(PickerAction.AppBarAction.Idle)
    val appBarStateFlow: StateFlow<PickerAction.AppBarAction> = _appBarState

    sealed interface PickerAction {
        data object NextStep : PickerAction {
            override fun toString() = "NextStep"
        }

        data object AddMoreMediaItem : PickerAction {
            override fun toString() = "AddMoreMediaItem"
        }

        data object OnTransitionItemReady : PickerAction {
            override fun toString() = "OnTransitionItemReady"
        }

        data class ShowMediaItemDetail(
            val mediaType: Int,
            val mediaItem: MediaItem,
            val sharedView: View,
        ) : PickerAction

        data class ScrollToPositionForTransition(
            val mediaType: Int,
            val mediaItem: MediaItem,
        ) : PickerAction

        /**
         * These are PickerAction subtypes, but they go only to appBarStateFlow, never to
         * actionFlow.
         */
        sealed interface AppBarAction : PickerAction {
            data object Idle : AppBarAction{
                override fun toString(): String {
                    return "IDLE"
                }
            }

            data class ShowAppBars(val isWithSystemBars: Boolean) : AppBarAction
            data class HideAppBars(val isWithSystemBars: Boolean) : AppBarAction
        }
    }

    fun showMediaItemDetail(mediaType: Int, mediaItem: MediaItem, sharedView: View) {
        // Launched because emit can suspend; the coroutine is cancelled when the ViewModel is
        // cleared, so a pending event may never arrive.
        viewModelScope.launch {
            _actions.emit(PickerAction.ShowMediaItemDetail(mediaType, mediaItem, sharedView))
        }
    }

    fun addMoreMedia() {
        viewModelScope.launch {
            _actions.emit(PickerAction.AddMoreMediaItem)
        }
    }

    fun nextStep() {
        viewModelScope.launch {
            _actions.emit(PickerAction.NextStep)
        }
    }

    fun onTransitionItemReady() {
        viewModelScope.launch {
            _actions.emit(PickerAction.OnTransitionItemReady)
        }
    }

    fun scrollToPositionForTransition(mediaType: Int, mediaItem: MediaItem) {
        viewModelScope.launch {
            _actions.emit(PickerAction.ScrollToPositionForTransition(mediaType, mediaItem))
        }
    }

    fun showAppBars(isWithSystemBars: Boolean = false) {
        viewModelScope.launch {
            _appBarState.emit(PickerAction.AppBarAction.ShowAppBars(isWithSystemBars))
        }
    }

    /** Back to no app-bar request (the detail screen's enter transition has ended). */
    fun resetAppBars() {
        _appBarState.value = PickerAction.AppBarAction.Idle
    }

    fun hideAppBars(isWithSystemBars: Boolean) {
        viewModelScope.launch {
            _appBarState.emit(PickerAction.AppBarAction.HideAppBars(isWithSystemBars))
        }
    }
}
