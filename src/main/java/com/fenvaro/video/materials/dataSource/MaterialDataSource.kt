/*
 * Shared defaults for material data sources: no model is ever reported as needing an update, and
 * files live in a "material" folder under the app's external files directory.
 */
package com.fenvaro.video.materials.dataSource

import android.content.Context
import com.fenvaro.video.materials.data.MaterialModel
import java.io.File

interface MaterialDataSource {
    fun isUpdateRequired(materialModel: MaterialModel): Boolean = false

    fun getMaterialDirectory(appContext: Context): String {
        // getExternalFilesDir(null) gives the app's external storage root, and the folder is
        // created on first use so later downloads have a target.
        val rootFile = File(appContext.getExternalFilesDir(null), "material")
        if (!rootFile.exists() || !rootFile.isDirectory) {
            rootFile.mkdirs()
        }
        return rootFile.absolutePath
    }

}
