/*
 * Describes a colour lookup table taken from the app's assets by file name, with a blend
 * intensity. Equality and hashing include the history key.
 */
package app.layer

import app.video.key.HistoryKey

class LutParameter(
    key: HistoryKey,
    val assetName: String,
    var intensity: Float
) : BaseParameter(key) {

    constructor(key: HistoryKey, other: LutParameter) : this(
        key,
        other.assetName,
        other.intensity
    )

    /**
     * Built once at construction from assetName, pointing into the assets lut folder.
     */
    val assetUri: String = "file:///android_asset/co_video_editor/lut/$assetName"


    /**
     * Two LUTs with the same asset and intensity but different keys are not equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is LutParameter) {
            assetName == other.assetName
                    && intensity == other.intensity
                    && key == other.key
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = assetName.hashCode()
        result = 31 * result + intensity.hashCode()
        result = 31 * result + key.hashCode()
        return result
    }
}
