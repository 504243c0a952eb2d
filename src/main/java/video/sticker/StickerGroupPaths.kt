/*
 * Joins a group's configure directory, chosen by its configureType and isFlow, with its name and
 * icon.
 */
package video.sticker

import com.fenvaro.video.editor.data.livesticker.bean.LiveStickerGroup
import config.EditorConfig

//动图
fun LiveStickerGroup.getGroupCacheDir(config: EditorConfig, isFlow: Boolean = true): String {
    return config.getConfigureDir(isFlow,configureType)+"/"+groupName+"/"+groupIcon
}
