package launch

import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher

/**
 * Starts the guide with its pages.
 */
class GuideLauncher(private val launcher: ActivityResultLauncher<ArrayList<Parcelable>>) {
    fun launch(configs: List<Parcelable>) = launcher.launch(ArrayList(configs))
}
