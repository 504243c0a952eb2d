package splicing

import app.collage.CollageInfo
import model.BackgroundItem2

/** One entry of the layouts panel's splicing row: a splicing template's cover and the layout paired with it. */
class SplicingItem {
    /** Place of the cover in the library's list (skipped covers keep their place). */
    var position = 0
    var layoutId: String? = null
    lateinit var splicingLayout: CollageInfo
    lateinit var splicingSticker: BackgroundItem2
}
