/*
 * Abstract base that passes its HistoryKey to BaseParameter and adds no members of its own.
 */
package app.video.key

import app.layer.BaseParameter

abstract class KeyedAction(key: HistoryKey) : BaseParameter(key) {}
