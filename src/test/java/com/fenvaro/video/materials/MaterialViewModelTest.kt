/*
 * Tests MaterialViewModel against a Room database named material-db, seeded through the test's own
 * builder, and against material files under the app's external files directory. The first test
 * waits for the groups state, then loads one group's materials and reads the first value of
 * groupSelections. The second writes wrong content and then the right content to a material file,
 * checking the downloaded flag, the path and the status event each time. Both models share one
 * MD5, computed from the same bytes the second test writes.
 */
package com.fenvaro.video.materials

import android.app.Application
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.fenvaro.video.materials.dao.MaterialDatabase
import com.fenvaro.video.materials.data.MaterialGroup
import com.fenvaro.video.materials.data.MaterialModel
import com.fenvaro.video.materials.ui.material.GroupMaterialsState
import com.fenvaro.video.materials.ui.material.MaterialEvent
import com.fenvaro.video.materials.ui.material.MaterialGroupState
import com.fenvaro.video.materials.ui.material.MaterialViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.security.MessageDigest
import java.util.Collections
import testsupport.waitFor

/** The materials list (groups and their materials from "material-db") and the downloaded-file check. */
@RunWith(RobolectricTestRunner::class)
class MaterialViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private val bytes = "PAG-material-bytes".toByteArray()
    /**
     * Hex digest with two lower-case digits per byte; writing exactly these bytes to the material
     * file makes its MD5 match.
     */
    private val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    private val group = MaterialGroup(7L, "Festive")
    /**
     * The last argument, 5000 for confetti, is expected to display as 00:05, so it reads as
     * milliseconds.
     */
    private val sparkle = MaterialModel(70L, "Sparkle", "covers/70.png", "pag/70.pag", md5, 7L, 720, 1280, 3000)
    private val confetti = MaterialModel(71L, "Confetti", "covers/71.png", "pag/71.pag", md5, 7L, 720, 1280, 5000)

    private fun seedDatabase() = runBlocking {
        // Uses the same database name the view model reads, and closes the database after
        // inserting so the view model opens the file itself.
        val db = Room.databaseBuilder(app, MaterialDatabase::class.java, "material-db").build()
        db.materialDao().insertGroups(listOf(group))
        db.materialDao().insertModels(listOf(sparkle, confetti))
        db.close()
    }


    @Test
    fun groupsAndTheirMaterialsLoadFromTheDatabase() {
        seedDatabase()
        val viewModel = MaterialViewModel(app)
        val lists = Collections.synchronizedList(mutableListOf<GroupMaterialsState>())
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch { viewModel.groupSelections.collect { lists += it } }

        viewModel.loadGroups()
        // Waits for a Success state that includes group 7, so an earlier state or a list without
        // it does not end the wait.
        waitFor("the groups") {
            (viewModel.state.value as? MaterialGroupState.Success)?.groups?.any { it.id == 7L } == true
        }
        val groups = (viewModel.state.value as MaterialGroupState.Success).groups
        assertEquals("Festive", groups.first { it.id == 7L }.name)

        // Gives the collector launched above time to subscribe, so the group's first emission is
        // not missed.
        Thread.sleep(100)
        viewModel.loadGroupMaterials(7L)
        waitFor("the group's materials") { lists.isNotEmpty() }
        // Only the first emission is read, and it must already be the loaded Success, in insertion
        // order.
        val loaded = lists.first() as GroupMaterialsState.Success
        assertEquals(7L, loaded.groupId)
        assertEquals(listOf("Sparkle", "Confetti"), loaded.materialModels.map { it.name })
        // 5000 ms shows as minutes and seconds, 00:05.
        assertEquals("00:05", loaded.materialModels[1].displayTime)
    }

    @Test
    fun aMaterialCountsAsDownloadedOnlyWhenItsFileMatchesTheMd5() {
        val viewModel = MaterialViewModel(app)
        // The expected location is material/ under external files, followed by the model's
        // relative path pag/70.pag.
        val file = File(File(app.getExternalFilesDir(null), "material"), sparkle.path)
        assertFalse(viewModel.isMaterialDownloaded(sparkle))

        file.parentFile!!.mkdirs()
        file.writeBytes("partial".toByteArray())
        assertFalse("a file whose MD5 differs is not a download", viewModel.isMaterialDownloaded(sparkle))
        // While the MD5 differs, getMaterialPath gives null; once it matches, it gives the file's
        // absolute path.
        assertEquals(null, viewModel.getMaterialPath(sparkle))

        file.writeBytes(bytes)
        assertTrue(viewModel.isMaterialDownloaded(sparkle))
        assertEquals(file.absolutePath, viewModel.getMaterialPath(sparkle))

        // The status check reports the file on disk, whatever the download attempt gave.
        val events = Collections.synchronizedList(mutableListOf<MaterialEvent>())
        CoroutineScope(Dispatchers.IO).launch { viewModel.materialEvents.collect { events += it } }
        // As in the first test, the sleep lets the collector subscribe before the status event is
        // sent.
        Thread.sleep(100)
        viewModel.checkMaterialStatus(sparkle)
        waitFor("the status event") { events.isNotEmpty() }
        assertEquals(MaterialEvent.MaterialAvailable(sparkle), events.first())
    }
}
