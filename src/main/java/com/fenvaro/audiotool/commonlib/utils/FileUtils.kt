package com.fenvaro.audiotool.commonlib.utils

import java.io.File

/** File helpers of the tools' saved-files list. */
object FileUtils {
    /**
     * Renames dir/oldName to dir/newName on disk. Returns the renamed file, or null when the old
     * file is missing, the new name is taken or the rename fails.
     */
    @JvmStatic
    fun renameFile(dir: String, oldName: String, newName: String): File? {
        val from = File(dir, oldName)
        val to = File(dir, newName)
        if (!from.exists() || to.exists()) return null
        return if (from.renameTo(to)) to else null
    }
}
