/*
 * Builds file paths for a live sticker by joining config directories with its group and file names
 * using a slash, and offers state checks plus cache-file existence and deletion helpers on top of
 * those paths.
 */
package video.sticker

import com.fenvaro.video.editor.data.livesticker.bean.LiveSticker
import java.io.File
import config.EditorConfig

/**
 * For example cache root /c, sub dir s and group g give /c/s/g; the cache, cover and delete
 * helpers all append to this.
 */
fun LiveSticker.getStickerCacheDir(config: EditorConfig): String{
    return config.getCacheRootDir()+"/"+config.getCacheSubDir()+ "/"+groupName
}

fun LiveSticker.getStickerCacheFile(config: EditorConfig): String {
    return getStickerCacheDir(config)+"/"+fileName
}


fun LiveSticker.getStickerCacheCoverFile(config: EditorConfig): String {
    return getStickerCacheDir(config)+"/"+iconFileName
}

//下载的动图，效果图
fun LiveSticker.getStickerNetFile(config: EditorConfig, configureType: ConfigureType, isFlow: Boolean = true): String{
    return config.getConfigureDir(isFlow,configureType)+"/"+groupName+"/"+fileName
}

//预训贴纸
fun LiveSticker.getStickerPresetCoverFile(config: EditorConfig): String? {
    return if (iconFileName == null) null else config.getConfigureDir(true,ConfigureType.PRESET)+"/"+groupName+"/"+iconFileName
}

/**
 * downloadState 0 or 3 is static, 1 is animation, and any other value, such as 2, makes both
 * checks false.
 */
fun LiveSticker.isStickerStatic(): Boolean = downloadState == 3 || downloadState == 0

fun LiveSticker.isStickerAnimation(): Boolean = downloadState == 1

fun LiveSticker.isStickerCacheCoverFileExist(config: EditorConfig): Boolean {
    return File(getStickerCacheCoverFile(config)).exists()
}

fun LiveSticker.deleteStickerCacheFile(config: EditorConfig) {
    val file = getStickerCacheFile(config)
    try {
        // delete() removes the file right away. Any exception is
        // ignored.
        File(file).delete()
    } catch (e: Exception) {
    }
}
