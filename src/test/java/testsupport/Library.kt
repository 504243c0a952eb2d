package testsupport

import app.data.library.LibraryDao
import app.data.library.LibraryDatabase
import app.data.library.RepositoryProvider
import data.CutoutDatabase
import org.robolectric.RuntimeEnvironment

/** The photo library's DAO over a fresh, empty database (the file may outlive an earlier test's application). */
fun freshLibraryDao(): LibraryDao {
    val app = RuntimeEnvironment.getApplication()
    LibraryDatabase.reset()
    // The cutout composer's view of the library keeps the database it was first made over.
    CutoutDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    app.deleteDatabase("photo_library.db")
    return RepositoryProvider.getInstance(app).libraryDao
}
