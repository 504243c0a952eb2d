package ext

import com.fenvaro.template.editor.data.MusicModel

/**
 * An online track is available (still on the server, to be fetched) until it has been downloaded;
 * the music list marks a downloaded track, whose clip and volume can be edited, with its edit badge.
 */
fun MusicModel.isAvailable(): Boolean = downloadState != 2
