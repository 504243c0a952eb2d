/*
 * Keeps a permission flow, three dialog references and a live status item in a ViewModel so they
 * outlive configuration changes; it holds no logic.
 */
package com.fenvaro.videotoolui.ui.viewmodels

import android.app.Dialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import permissions.PermissionFlow

class DialogViewModel2: ViewModel() {
    lateinit var permissionsFlow: PermissionFlow
    var dialog: Dialog? = null
    var pendingDialog: Dialog? = null
    var progressDialog: Dialog? = null
    val statusLiveData: MutableLiveData<com.fenvaro.videotoolbase.data.MediaItem2?> = MutableLiveData()
}
