package com.fenvaro.videotoolui

import android.app.Activity
import permissions.PermissionFlow

/**
 * The tool screens' permission request: asks for [permissions] through [permissionsFlow] and
 * completes [callback] once they are granted (see MediaPermissionHelper.collectPermissionResults;
 * [permanentlyDenyingTip] is its showAd flag, the interstitial shown before the callback).
 */
fun requestMediaPermissions(
    activity: Activity,
    permissionsFlow: PermissionFlow,
    callback: MediaPermissionHelper.PermissionCallback?,
    permissions: Array<String>,
    permanentlyDenyingTip: Boolean
) {
    MediaPermissionHelper.collectPermissionResults(activity, permissionsFlow, callback, permissions, permanentlyDenyingTip)
}
