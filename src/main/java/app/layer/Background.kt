package app.layer

import app.video.key.HistoryKey

/**
 * The background behind a clip (written for the editor core), stored as PVideoBackground.
 * bgType follows the engine's BGType ordinals: 1 custom picture, 2 blurred copy of the clip (the
 * default), 3 plain colour, 4 gradient (unused stops are -1), 5 pattern, 6 raw picture;
 * intensity is the blur.
 */
class Background(
    key: HistoryKey,
    var backgroundId: Long = 0L,
    var bgType: Int = 2,
    var color: Int = 0,
    var intensity: Float = 0f,
    var gradientColor0: Int = -1,
    var gradientColor1: Int = -1,
    var gradientColor2: Int = -1,
    var gradientColor3: Int = -1,
    var gradientColor4: Int = -1,
    var imgPath: String? = null,
    var pagPath: String? = null,
    var forVip: Boolean = false,
    var freeNow: Boolean = false,
    var forSell: Boolean = false,
    var price: Float = 0f,
    var requestAd: Boolean = false
) : BaseParameter(key) {

    constructor(other: Background) : this(other.key, other)

    constructor(key: HistoryKey, other: Background) : this(
        key, other.backgroundId, other.bgType, other.color, other.intensity,
        other.gradientColor0, other.gradientColor1, other.gradientColor2, other.gradientColor3,
        other.gradientColor4, other.imgPath, other.pagPath, other.forVip, other.freeNow,
        other.forSell, other.price, other.requestAd
    )

    override fun equals(other: Any?): Boolean =
        other is Background && key == other.key && backgroundId == other.backgroundId &&
            bgType == other.bgType && color == other.color && intensity == other.intensity &&
            gradientColor0 == other.gradientColor0 && gradientColor1 == other.gradientColor1 &&
            gradientColor2 == other.gradientColor2 && gradientColor3 == other.gradientColor3 &&
            gradientColor4 == other.gradientColor4 && imgPath == other.imgPath && pagPath == other.pagPath

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + backgroundId.hashCode()
        result = 31 * result + bgType
        result = 31 * result + color
        return 31 * result + (imgPath?.hashCode() ?: 0)
    }
}
