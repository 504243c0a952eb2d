package storage

/** Names the app's hidden folder for private and recycle-bin media (default: the package name). */
interface PathProvider {
    fun getDirName(): String?
}
