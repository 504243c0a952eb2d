package testsupport

import app.data.library.LibraryDao
import app.data.library.LibraryDatabase
import app.data.library.RepositoryProvider
import org.robolectric.RuntimeEnvironment

/** The photo library's DAO over a fresh, empty database (the file may outlive an earlier test's application). */
fun freshLibraryDao(): LibraryDao {
    val app = RuntimeEnvironment.getApplication()
    LibraryDatabase.reset()
    app.deleteDatabase("photo_library.db")
    return RepositoryProvider.getInstance(app).libraryDao
}
