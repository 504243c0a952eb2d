package com.fenvaro.videotoolui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.launch

abstract class LifecycleCallback(val lifecycle: Lifecycle) :
    MediaPermissionHelper.PermissionCallback {
    /**
     * When resumed, onGranted goes through the lifecycle scope and is cancelled on destroy.
     * Otherwise it runs at once on the caller.
     */
    override fun onComplete() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycle.coroutineScope.launch {
                onGranted()
            }
        } else {
            onGranted()
        }
    }

    abstract fun onGranted(): Unit
}
