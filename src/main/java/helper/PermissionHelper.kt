package helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** The storage permissions the editor's pickers need, and how a request came out. */
object PermissionHelper {

    /** Media read permissions for this Android version. */
    fun requiredPermissions(context: Context): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Sorts a request's result into granted, denied (may be asked again) and denied for good (the
     * system no longer shows the request: [ActivityCompat.shouldShowRequestPermissionRationale] is
     * false), and hands the three lists to [callback].
     */
    fun handleResult(
        activity: Activity,
        result: Map<String, Boolean>,
        callback: (granted: List<String>, denied: List<String>, alwaysDenied: List<String>) -> Unit
    ) {
        val granted = result.filterValues { it }.keys.toList()
        val refused = result.filterValues { !it }.keys
        val denied = refused.filter { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        val alwaysDenied = refused.filterNot { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        callback(granted, denied, alwaysDenied)
    }
}
