/*
 * Decides whether a video needs processing: a missing width and height are read from the file's
 * metadata and written back onto the item, and on API 30+ the color transfer and color standard
 * set the HDR flag. The result is true if that flag is set or if
 * ResolutionLimits.exceedsResolution reports the size as over the target level. Metadata errors
 * are printed and swallowed.
 */
package media.video

import android.media.MediaMetadataRetriever
import android.os.Build
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.transformer.ResolutionLimits

/**
 * 检查视频是否需要处理。
 * 分辨率超出限制或为 HDR 视频（BT.2020 色域且为 HLG/PQ 传输）时需要处理。
 *
 * @param item 视频信息对象
 * @param targetLevel 目标分辨率等级
 * @return 如果视频分辨率超标或为 HDR 视频，返回true
 */
fun isRotated(item: VideoItem, targetLevel: Int): Boolean {
    // Stays false below API 30, when either color value is missing, or when reading throws.
    var isRotated = false
    // 如果宽高不可用，使用 MediaMetadataRetriever 获取视频宽高
    if (item.width == 0 || item.height == 0) {
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(item.path)
            val widthStr: String? =
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val heightStr: String? =
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            // A non-numeric string makes toInt throw into the catch, so no later value is read.
            if (!widthStr.isNullOrEmpty() && !heightStr.isNullOrEmpty()) {
                val width = widthStr.toInt()
                // Writing the size back onto the item makes a later call for it take the second
                // branch and skip this size read.
                item.width = width
                val height = heightStr.toInt()
                item.height = height
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // rotationStr receives the color transfer and orientationStr the color standard.
                val rotationStr: String? =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER)
                val orientationStr: String? =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COLOR_STANDARD)

                if (!rotationStr.isNullOrEmpty() && !orientationStr.isNullOrEmpty()) {
                    val rotation = rotationStr.toInt()
                    val orientation = orientationStr.toInt()

                    // HLG(7) 或 ST2084(6) 传输且 BT.2020(6) 色域视为 HDR
                    if ((rotation == 7 || rotation == 6) && orientation == 6) {
                        isRotated = true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs in finally, so the retriever is released whether reading succeeded or threw.
            mmr.release()
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // 如果已经有宽高，只尝试获取 HDR 信息
        // Below API 30 with a known size, no retriever is opened at all.
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(item.path)

            val rotationStr: String? =
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER)
            val orientationStr: String? =
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COLOR_STANDARD)

            if (!rotationStr.isNullOrEmpty() && !orientationStr.isNullOrEmpty()) {
                val rotation = rotationStr.toInt()
                val orientation = orientationStr.toInt()

                // HLG(7) 或 ST2084(6) 传输且 BT.2020(6) 色域视为 HDR
                if ((rotation == 7 || rotation == 6) && orientation == 6) {
                    isRotated = true
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mmr.release()
        }
    }
    // Still runs after a failed read, with whatever size the item holds, possibly 0 by 0; an HDR
    // flag makes the result true whatever this returns.
    val exceed =
        ResolutionLimits.exceedsResolution(targetLevel, item.width, item.height)
    if (exceed || isRotated) {
        return true
    }

    return false
}
