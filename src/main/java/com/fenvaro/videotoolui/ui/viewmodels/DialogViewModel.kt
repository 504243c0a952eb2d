/*
 * Keeps an optional dialog and a permission flow in a ViewModel, which survives configuration
 * changes.
 */
package com.fenvaro.videotoolui.ui.viewmodels

import android.app.Dialog
import androidx.lifecycle.ViewModel
import permissions.PermissionFlow

class DialogViewModel : ViewModel() {
    var dialog: Dialog? = null
    /**
     * Must be assigned before any read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var permissionsFlow: PermissionFlow

}
