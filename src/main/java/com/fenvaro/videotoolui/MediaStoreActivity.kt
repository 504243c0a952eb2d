package com.fenvaro.videotoolui

import android.os.Bundle
import androidx.activity.viewModels
import com.fenvaro.videotoolui.ui.viewmodels.MediaStoreViewModel
import options.SpinnerOptions
import permissions.PermissionFlow
import permissions.PermissionFlowFactory

/**
 * The saved-files screen's host (a concrete [VideoToolActivity]): res/xml/media_store_graph.xml
 * starts at MediaStoreFragment, the app's output folders by tool (the app's VideoCallback items),
 * and goes on to the clip editors its Edit menu opens. Once the media permissions are granted, the
 * folders are read from MediaStore.
 */
class MediaStoreActivity : VideoToolActivity() {
    private val storeViewModel: MediaStoreViewModel by viewModels()

    private lateinit var permissionsFlow: PermissionFlow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionsFlow = PermissionFlowFactory.create(this)
        setContentView(R.layout.activity_media_store)
        MediaPermissionHelper.requestPermissions(this, permissionsFlow, object : PermissionCallback(lifecycle) {
            override fun onComplete() {
                storeViewModel.manuallyRequestMediaFromMediaStore()
            }
        }, SpinnerOptions.requiredPermissions(this), false)
    }
}
