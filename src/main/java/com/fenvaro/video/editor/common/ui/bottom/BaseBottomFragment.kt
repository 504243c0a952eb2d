package com.fenvaro.video.editor.common.ui.bottom

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import app.base.fragment.BaseFragment

/**
 * The editor's bottom panels' base (written for the panels; the first commit names it but does not
 * hold it): each panel is a destination of the bottom tools' navigation graph inside the editor
 * screen. The system back press goes to [onBackPressed]; a panel that commits its edit on the way
 * out calls [setHandleBackPressed] and leaves the graph itself (onBackPressed or onCancelled), otherwise back returns to the
 * previous panel. The members the app's component injected into the panels (preferences, the app's
 * UiExtension) are set when the panel is attached (BottomInjectors).
 */
abstract class BaseBottomFragment : BaseFragment() {

    /** True when the panel's own onBackPressed pops it (after committing its edit). */
    var handleBackPressed: Boolean = false
        private set

    fun setHandleBackPressed(handle: Boolean) {
        handleBackPressed = handle
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        BottomInjectors.inject(this, context)
    }

    /**
     * Back: a panel that handles it itself gets [onCancelled] (commit its edit and leave), a panel
     * with [confirmEnabled] gets [onConfirm] (as its confirm button: the crop panel puts the canvas
     * and the crop back, the picture-duration panel keeps its length), any other returns to the
     * previous panel.
     */
    override fun onBackPressed() {
        if (handleBackPressed) onCancelled() else if (confirmEnabled) onConfirm() else findNavController().popBackStack()
    }

    /** The panel is left with back; it commits or drops its edit and pops itself. */
    open fun onCancelled() {}

    /** Whether back goes to this panel's confirm action ([onConfirm]). */
    var confirmEnabled: Boolean = false
        private set

    fun setConfirmEnabled(enabled: Boolean) {
        confirmEnabled = enabled
    }

    /** The editor's confirm action: the panel commits its edit and leaves. */
    open fun onConfirm() {}

    /** The editor's confirm button was tapped (a panel that answers it commits its edit and leaves). */
    open fun onConfirmClick() {}

    /**
     * The panels' own view models: those the app's component builds (over its repositories) come
     * from BottomInjectors, the others from the fragment's default factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            val base = super.defaultViewModelProviderFactory
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                    BottomInjectors.viewModel(modelClass, requireContext()) ?: base.create(modelClass, extras)
            }
        }
}
