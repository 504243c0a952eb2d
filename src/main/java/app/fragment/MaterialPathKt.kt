/*
 * Maps a material model to an absolute path inside a material folder under the app's external
 * files directory.
 */
package app.fragment

import android.content.Context
import com.fenvaro.video.materials.data.MaterialModel
import java.io.File

fun MaterialModel.resolvePath(appContext: Context): String {
    val materialFile =
        File(appContext.getExternalFilesDir(null), "material")
    val file = File(materialFile, this.getPath())
    return file.absolutePath
}
