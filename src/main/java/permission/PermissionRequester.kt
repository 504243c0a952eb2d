package permission

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * Asks for one runtime permission from a fragment (written for the music panel; the first commit
 * names it): registered when created (before the fragment starts), the answer goes to callback.
 */
class PermissionRequester(fragment: Fragment, callback: ActivityResultCallback<Boolean>) {

    private val launcher = fragment.registerForActivityResult(ActivityResultContracts.RequestPermission(), callback)

    fun launch(permission: String) = launcher.launch(permission)
}
