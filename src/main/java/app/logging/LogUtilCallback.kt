package app.logging

/** Decides whether the app's debug logging (LogUtil) writes anything. */
interface LogUtilCallback {
    fun isEnabled(): Boolean
}
