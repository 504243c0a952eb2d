package com.fenvaro.videotoolui

import androidx.lifecycle.Lifecycle

/** A permission/ad step's completion, tied to the [lifecycle] of the screen that asked. */
abstract class PermissionCallback(val lifecycle: Lifecycle) : MediaPermissionHelper.PermissionCallback

