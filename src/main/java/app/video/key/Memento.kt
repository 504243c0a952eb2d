/*
 * Keyed value whose subclasses define copy, plus apply and revert on a caller state.
 */
package app.video.key

abstract class Memento(val key: HistoryKey, val value: Any?) {
    var next: Memento? = null

    abstract fun copy(): Memento

    abstract fun apply(state: Any?)
    abstract fun revert(state: Any?)
}
