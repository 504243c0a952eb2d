/*
 * Requests runtime permissions through a PermissionFlow and, once access is judged enough, may
 * show an interstitial ad before completing a PermissionCallback. A coroutine collects the flow's
 * PermissionState values into PermissionStateCollector, which branches on API level. On Android 14
 * and up, partial user-selected media access is enough to proceed. On older versions only a full
 * grant proceeds. Denials lead to a toast or to a dialog that opens the app's settings page, and
 * ListenerAdapter turns the ad closing into the callback's completion.
 */
package com.fenvaro.videotoolui

import ads.AdCallback
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.activity.result.ActivityResult
import com.fenvaro.promotion.ads.helper.AdsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import permissions.PermissionFlow
import permissions.PermissionState

object MediaPermissionHelper {

    @JvmField
    val mediaLocationPermissions = arrayOf(
        "android.permission.ACCESS_MEDIA_LOCATION",
    )

    @JvmField
    val TAG: String = MediaPermissionHelper::class.java.simpleName

    /**
     * Launches a coroutine in scope, by default the flow's own, that requests the permissions and
     * passes every emitted state to a fresh PermissionStateCollector. It returns before any result
     * arrives.
     */
    @JvmStatic
    fun collectPermissionResults(activity: Activity, permissionsFlow: PermissionFlow, listener: PermissionCallback?, permissions: Array<String>, showAd: Boolean, scope: CoroutineScope = permissionsFlow.scope()) {
        scope.launch {
            permissionsFlow.request(*permissions).collect(PermissionStateCollector(activity, listener, showAd, permissionsFlow))
        }
    }

    /** Asks for [permissions]; once granted (after an interstitial when [showAd]), [listener] completes. */
    @JvmStatic
    fun requestPermissions(activity: Activity, permissionsFlow: PermissionFlow, listener: PermissionCallback?, permissions: Array<String>, showAd: Boolean) {
        // Uses the flow's default scope.
        collectPermissionResults(activity, permissionsFlow, listener, permissions, showAd)
    }

    @JvmStatic
    fun observePermissionResults(permissionsFlow: PermissionFlow, scope: CoroutineScope = permissionsFlow.scope(), resultCallback: (ActivityResult) -> Unit) {
        // Each ActivityResult the flow reports is forwarded to resultCallback from inside the
        // launched coroutine.
        scope.launch { permissionsFlow.observeActivityResult { result: ActivityResult -> resultCallback.invoke(result) } }
    }

    @JvmStatic
    fun hasVisualUserSelectedAccess(context: Context): Boolean {
        // True only on Android 14+ when READ_MEDIA_VISUAL_USER_SELECTED is held but at least one
        // full media permission is missing. For example, with images granted, video missing and
        // user-selected held, the result is true; with both full grants held, it is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && (
            !hasPermissions(context, arrayOf(
                "android.permission.READ_MEDIA_IMAGES"
            )) || !hasPermissions(context, arrayOf(
                "android.permission.READ_MEDIA_VIDEO"
            ))
        ) && hasPermissions(context, arrayOf(
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
        ))
    }

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        // Every permission must be granted, because checkSelfPermission returns 0 for
        // PERMISSION_GRANTED. An empty array yields true.
        if (permissions.size != 0) {
            for (permission in permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return false
                }
            }
        }
        return true
    }

    @JvmStatic
    fun shouldShowPartialAccessRationale(activity: Activity): Boolean {
        // Requires partial access plus at least one of the full image or video permissions for
        // which the system would not show a rationale.
        return hasVisualUserSelectedAccess(activity) && (
            !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_MEDIA_IMAGES") || !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_MEDIA_VIDEO")
        )
    }

    private fun onNegativeClick(activity: Activity, di: DialogInterface?, which: Int) {
        // Dismissing the settings dialog with the negative button only shows the denied toast.
        Toast.makeText(activity, StringRes.permissionDeniedMessage, Toast.LENGTH_SHORT).show()
    }

    private fun onPositiveClick(activity: Activity, di: DialogInterface?, which: Int) {
        // Targets this app's own details page in system settings, where the user can grant
        // permissions by hand.
        val intent = Intent(
            "android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts(
                "package", activity.packageName, null
            )
        )
        intent.addFlags(268435456)
        activity.startActivity(intent)
    }

    /**
     * The transcode screen's step: makes sure [permissions] are granted, then (after an
     * interstitial when [showAd]) completes [listener].
     */
    @JvmStatic
    fun showAdThenCallback(activity: Activity, permissionsFlow: PermissionFlow, listener: PermissionCallback?, permissions: Array<String>, showAd: Boolean) {
        collectPermissionResults(activity, permissionsFlow, listener, permissions, showAd)
    }

    /**
     * This private overload is used by the collector. It wraps listener so that closing the ad, or
     * skipping it, completes the listener.
     */
    private fun showAdThenCallback(activity: Activity, listener: PermissionCallback?, showAd: Boolean) {
        showInterstitialAd(activity, ListenerAdapter(listener), showAd)
    }

    // When no ad is shown, the callback is invoked right away.
    private fun showInterstitialAd(activity: Activity, callback: AdCallback, showAd: Boolean) {
        // Because || short-circuits, AdsHelper is consulted only when showAd is true. A false
        // return from it is treated like no ad at all.
        if (!showAd || !AdsHelper.getInstance(activity.application).showInterstitialAd(activity, "", true, callback)) {
            callback.onAdClosed()
        }
    }

    private fun showPermissionDeniedDialog(activity: Activity) {
        // The cancel button leads to the denied toast, and the positive button opens app settings.
        com.google.android.material.dialog.MaterialAlertDialogBuilder(activity, StyleIds.permissionDialogTheme).setIcon(androidx.core.content.ContextCompat.getDrawable(activity, DrawableRes.permissionDialogIcon)).setTitle(StringRes.permissionDialogTitle).setMessage(StringRes.permissionDialogMessage).setNegativeButton(
            StringRes.cancel
        ) { di, which ->
            onNegativeClick(activity, di, which)
        }.setPositiveButton(
            StringRes.goToSettings
        ) { di, which ->
            onPositiveClick(activity, di, which)
        }.show()
    }

    private fun showPermissionDeniedToast(activity: Activity) {
        Toast.makeText(activity, StringRes.permissionDeniedMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * A new collector is created for each collectPermissionResults call, so its activity, listener
     * and showAd stay fixed for that request.
     */
    private class PermissionStateCollector(
        private val activity: Activity,
        private val listener: PermissionCallback?,
        private val showAd: Boolean,
        private val permissionsFlow: PermissionFlow
    ) : FlowCollector<PermissionState> {

        override suspend fun emit(value: PermissionState) {
            handlePermissionStatus(value)
        }

        private fun handlePermissionStatus(state: PermissionState) {
            // Results that arrive after the activity is destroyed are dropped, since toasts,
            // dialogs and ads all need a live activity.
            if (activity.isDestroyed) return

            // Android 14+ may grant only partial (user-selected) media access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                when {
                    // Denied with a rationale available: proceed if partial selected-media access
                    // exists, otherwise just show the toast.
                    !state.isGranted() && state.shouldShowRationale() -> {
                        if (hasPermissions(
                                activity,
                                arrayOf("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                            )
                        ) {
                            showAdThenCallback(activity, listener, showAd)
                        } else {
                            showPermissionDeniedToast(activity)
                        }
                    }

                    // A full grant with no rationale pending proceeds directly.
                    state.isGranted() && !state.shouldShowRationale() -> {
                        showAdThenCallback(activity, listener, showAd)
                    }

                    else -> {
                        // This branch covers the remaining states, such as a denial without
                        // rationale. Partial access still proceeds. Otherwise the dialog appears
                        // only on permanent denial, and nothing is shown if the flow does not
                        // report that.
                        if (hasPermissions(
                                activity,
                                arrayOf("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                            )
                        ) {
                            showAdThenCallback(activity, listener, showAd)
                        } else if (permissionsFlow.isPermanentlyDenied()) {
                            showPermissionDeniedDialog(activity)
                        }
                    }
                }
            } else {
                // Before Android 14 only a full grant proceeds. A denial with a rationale gets a
                // toast, and any other denial gets the settings dialog.
                when {
                    state.isGranted() -> showAdThenCallback(activity, listener, showAd)
                    state.shouldShowRationale() -> showPermissionDeniedToast(activity)
                    else -> showPermissionDeniedDialog(activity)
                }
            }
        }
    }

    /**
     * Only onAdClosed completes the listener; a null listener makes completion a no-op.
     */
    private class ListenerAdapter(private val listener: PermissionCallback?) :
        AdCallback {
        override fun onAdShown() {}

        override fun onAdClosed() {
            listener?.onComplete()
        }
    }

    /**
     * Callers implement this to run their action once access is accepted and any ad has closed.
     */
    interface PermissionCallback {
        fun onComplete()
    }
}
