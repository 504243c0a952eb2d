package com.fenvaro.videotoolui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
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

/**
 * True while the app sees only the photos and videos the user picked (Android 14's partial
 * access): the media explorer then offers "allow access to more media".
 */
fun checkMediaAccess(context: Context): Boolean = MediaPermissionHelper.hasVisualUserSelectedAccess(context)

/** The system will not ask for full access again, so the user is guided to the settings page. */
fun needsPermissionGuide(activity: Activity): Boolean = MediaPermissionHelper.shouldShowPartialAccessRationale(activity)

/** Opens this app's settings page through [permissionsFlow]; [onReturn] runs once the user comes back. */
fun openPermissionSettings(permissionsFlow: PermissionFlow, onReturn: () -> Unit) {
    var job: Job? = null
    job = permissionsFlow.scope().launch(start = CoroutineStart.UNDISPATCHED) {
        permissionsFlow.observeActivityResult {
            job?.cancel()
            onReturn()
        }
    }
    val activity = permissionsFlow.activity
    permissionsFlow.launchForResult(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
    )
}
