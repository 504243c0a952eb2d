package callback

/** A callback that takes nothing and gives a value (e.g. a pager's fragment factory). */
fun interface NoArgCallback<T> {
    fun invoke(): T
}
