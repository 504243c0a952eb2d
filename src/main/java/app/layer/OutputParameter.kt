/*
 * Holds export settings: resolution, frame rate, output format, an optional brand name and the
 * starting sticker size. It has no history key and does not extend BaseParameter. equals, hashCode
 * and toString all read the same six values, so any field added here must be added to all three to
 * keep equal objects hashing alike.
 */
package app.layer

import android.util.Size
import com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEnding

class OutputParameter(
    // 视频分辨率
    val size: Size, // video resolution

    // 帧率
    val frameRate: Int,

    // 输出格式
    val outputFormat: String,

    // 品牌名称
    var appBrandName: String? = null,

    // 视频片尾（不保存）
    videoEnding: CoBaseVideoEnding? = null,

    // 初始贴纸大小
    var defaultStickerSize: Int = 300 // 初始贴纸大小
) {

    // 获取视频片尾
    fun getVideoEnding(): CoBaseVideoEnding? {
        return null
    }

    /**
     * Size is compared by its own equals, so two distinct Size objects with the same width and
     * height match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OutputParameter) return false

        if (size != other.size) return false
        if (frameRate != other.frameRate) return false
        if (outputFormat != other.outputFormat) return false
        if (appBrandName != other.appBrandName) return false
        if (getVideoEnding() != other.getVideoEnding()) return false
        if (defaultStickerSize != other.defaultStickerSize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = size.hashCode()
        result = 31 * result + frameRate
        result = 31 * result + outputFormat.hashCode()
        // A null brand name contributes 0, matching equals, which treats two nulls as equal.
        result = 31 * result + (appBrandName?.hashCode() ?: 0)
        result = 31 * result + (getVideoEnding()?.hashCode() ?: 0)
        result = 31 * result + defaultStickerSize
        return result
    }

    override fun toString(): String {
        return "OutputParameter(size=$size, " +
                "frameRate=$frameRate, " +
                "outputFormat=$outputFormat, " +
                "appBrandName=$appBrandName, " +
                "videoEnding=${getVideoEnding()}, " +
                "defaultStickerSize=$defaultStickerSize)"
    }


}
