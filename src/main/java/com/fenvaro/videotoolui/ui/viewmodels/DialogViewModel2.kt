package com.fenvaro.videotoolui.ui.viewmodels

import android.app.Dialog
import androidx.lifecycle.C_2
import androidx.lifecycle.ViewModel
import permission.PermissionFlow

class DialogViewModel2: ViewModel() {
    /**
     * Must be assigned before the first read, or it throws UninitializedPropertyAccessException.
     */
    lateinit var permissionsFlow: PermissionFlow
    var dialog: Dialog? = null
    var pendingDialog: Dialog? = null
    var progressDialog: Dialog? = null
    val statusLiveData: C_2 = C_2()
}
