package app.permission

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * A page that shows the device's photos and videos and so needs media access (the pickers' media
 * pages). When its view is made it checks the access: granted, it says so
 * ([onMediaPermissionGranted]) and hides the tip; not granted, it asks for it, unless a denial was
 * recorded before ([isPermissionCheckEnabled]), in which case it only shows the tip.
 * [requestMediaPermissions] asks again; when the system will not ask any more and [reCheck] was
 * set, [handlePermanentDenial] offers the app's settings.
 */
abstract class MediaPermissionFragment : Fragment() {

    /** True when a denial was recorded and the page should not ask again by itself. */
    abstract fun isPermissionCheckEnabled(): Boolean

    abstract fun onMediaPermissionGranted()

    abstract fun onMediaPermissionDenied()

    /** The system will not ask again: [isGotoSettings] true offers the app's settings. */
    abstract fun handlePermanentDenial(isGotoSettings: Boolean)

    abstract fun showPermissionTips(isShowTips: Boolean)

    private var reCheck = false

    private val launcher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result.isNotEmpty() && result.values.all { it }) {
                granted()
            } else {
                onMediaPermissionDenied()
                showPermissionTips(true)
                if (reCheck && mediaPermissions().none { shouldShowRequestPermissionRationale(it) }) {
                    handlePermanentDenial(true)
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when {
            hasMediaPermissions() -> granted()
            isPermissionCheckEnabled() -> showPermissionTips(true)
            else -> requestMediaPermissions(false)
        }
    }

    /** Asks for media access (or reports it granted); [reCheck]: the user asked for it again. */
    fun requestMediaPermissions(reCheck: Boolean) {
        if (hasMediaPermissions()) {
            granted()
            return
        }
        this.reCheck = reCheck
        launcher.launch(mediaPermissions())
    }

    fun openAppSettings() {
        val context = context ?: return
        startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private fun granted() {
        showPermissionTips(false)
        onMediaPermissionGranted()
    }

    protected fun hasMediaPermissions(): Boolean {
        val context = context ?: return false
        return mediaPermissions().all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    private fun mediaPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
}
