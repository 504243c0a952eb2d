package core

/** The home's answer when the app's gift list changed (the badge refreshes). */
interface BackHandledListener {
    fun onBackHandled(argsList: ArrayList<*>): Boolean
}
