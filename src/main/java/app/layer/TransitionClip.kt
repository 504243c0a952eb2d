/*
 * Names a transition type and its duration under a history key, and compares by type, duration and
 * key.
 */
package app.layer

import app.video.key.HistoryKey

class TransitionClip(
    key      : HistoryKey,
    var transitionType: String,
    var duration : Long
) : BaseParameter(key) {

    /**
     * Copies the values onto a new key, and the type string needs no deep copy because strings are
     * immutable.
     */
    internal constructor(
        key: HistoryKey,
        other: TransitionClip
    ) : this(key, other.transitionType, other.duration)

    override fun equals(other: Any?): Boolean =
        other is TransitionClip && this.transitionType        == other.transitionType
                && this.duration == other.duration
                && this.key == other.key

    override fun hashCode(): Int {
        var result = transitionType.hashCode()
        result = 31 * result + duration.hashCode()
        return 31 * result + key.hashCode()
    }
}
