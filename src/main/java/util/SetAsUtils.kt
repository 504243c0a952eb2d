package util

import android.content.Intent
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/** "Set as" (wallpaper, contact photo) for a file path, through the system chooser. */
object SetAsUtils {
    @JvmStatic
    fun setAs(fragment: Fragment, path: String?, requestCode: Int, finish: Boolean) {
        if (path == null) return
        val intent = Intent(Intent.ACTION_ATTACH_DATA)
            .setDataAndType(FileProvider.getUriForFile(fragment.requireContext(), fragment.requireContext().packageName + ".fileprovider", File(path)), "image/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        fragment.startActivity(Intent.createChooser(intent, null))
        if (finish) fragment.activity?.finish()
    }
}
