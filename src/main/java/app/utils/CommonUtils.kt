/*
 * Holds the app's storage locations: public media directories resolved when the object loads, and
 * private, recycle bin, screenshot and camera paths filled in by initDirectories. Until
 * initDirectories runs, privatePath, recycleBinPath and screenshotPath stay null and cameraPath
 * holds its default. The version checks choose between internal and external storage and are also
 * exposed to callers.
 */
package app.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import storage.PathProvider
import java.io.File

object CommonUtils {
    private const val TAG = "CommonUtils"

    val picturesDir =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
    val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
    val moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString()
    var screenshotPath: String? = null
        private set
    /**
     * Replaced by initDirectories only when the device's DCIM/Camera folder exists.
     */
    var cameraPath: String = "/storage/emulated/0/DCIM/Camera"
        private set
    var privatePath: String? = null
        private set
    var recycleBinPath: String? = null
        private set

    fun initDirectories(context: Context, provider: PathProvider?) {
        val directory = Environment.getExternalStorageDirectory()
        // A null provider, a null name or an empty name falls back to the package name.
        val dirName: String = provider?.getDirName()?.takeUnless { it == "" }
            ?: context.packageName // 获取应用程序包名
        // The name always gets a leading dot. For example, "gallery" becomes ".gallery", so on
        // Android 11 and later the private folder is filesDir/.gallery/private.
        val prefixedDirName = if (dirName.startsWith(".")) dirName else ".$dirName"

        val privatePathBuilder = StringBuilder()
        // On Android 11 and later the path is under the app's internal files directory. Earlier
        // versions place it under external storage inside a .nomedia folder.
        if (isAndroid11OrLater()) {
            privatePathBuilder.append(context.filesDir).append("/").append(prefixedDirName).append("/private")
        } else {
            // 数据存放在外部
            privatePathBuilder.append(directory).append("/").append(prefixedDirName)
                .append("/.nomedia/private")
        }
        val recycleBinPathBuilder = StringBuilder()
        if (isAndroid11OrLater()) {
            recycleBinPathBuilder.append(context.filesDir).append("/").append(prefixedDirName).append("/recycleBin")
        } else {
            // 数据存放在外部
            recycleBinPathBuilder.append(directory).append("/").append(prefixedDirName)
                .append("/.nomedia/recycleBin")
        }
        val privateDir = File(privatePathBuilder.toString())
        val recycleBinDir = File(recycleBinPathBuilder.toString())
        // If mkdirs fails, the failure is only logged, and the exists checks below leave the path
        // as it was, which is null on a first call.
        if (!privateDir.exists()) {
            if (!privateDir.mkdirs()) {
                Logger.logInfo(TAG, "mkdirs failed")
            }
        }
        if (!recycleBinDir.exists()) {
            if (!recycleBinDir.mkdirs()) {
                Logger.logInfo(TAG, "mkdirs failed")
            }
        }
        if (privateDir.exists()) {
            privatePath = privateDir.absolutePath
        }
        if (recycleBinDir.exists()) {
            recycleBinPath = recycleBinDir.absolutePath
        }

        // Screenshot and camera paths are recorded only when those folders already exist; nothing
        // is created for them.
        val screenshotsDir = File(directory, "/Pictures/Screenshots")
        if (screenshotsDir.exists()) {
            screenshotPath = screenshotsDir.absolutePath
        }
        val cameraDir = File(directory, "/DCIM/Camera")
        if (cameraDir.exists()) {
            cameraPath = cameraDir.absolutePath
        }
    }

    fun isAndroid11OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    fun isAndroid13OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    fun isAndroid14OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= 34
    }
}
