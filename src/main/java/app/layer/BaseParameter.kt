/*
 * Base for parameters tied to a history key; copyFrom does nothing by default.
 */
package app.layer

import app.video.key.HistoryKey

abstract class BaseParameter(
    /**
     * 历史记录key
     */
    val key: HistoryKey
) {

    open fun copyFrom(other: BaseParameter) {
    }

}
