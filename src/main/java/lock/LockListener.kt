package lock

/**
 * A screen that can stand behind the private album's PIN: the PIN it checks against (the stored
 * private password) and whether its lock is on.
 */
interface LockListener {
    var password: String?

    fun isLockEnabled(): Boolean
}
