package permission

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Asks for several permissions at once. Must be made before the activity is started (it registers
 * an activity result launcher); [onResult] gets each permission with whether it was granted.
 */
class MultiPermissionLauncher(activity: ComponentActivity, onResult: (Map<String, Boolean>) -> Unit) {
    private val launcher: ActivityResultLauncher<Array<String>> =
        activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onResult(it) }

    fun launch(permissions: Array<String>) = launcher.launch(permissions)
}
