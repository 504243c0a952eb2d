/*
 * Reads downloadState: 2 counts as downloaded, 1 as downloading.
 */
package ui.ext

import com.fenvaro.template.editor.data.MusicModel

fun MusicModel.isDownloaded(): Boolean {
    return downloadState == 2
}

fun MusicModel.isDownloading(): Boolean {
    return downloadState == 1
}
