/*
 * Robolectric tests of DownLoadMultipleFileWork, run under a WorkManagerRule set online. Each test
 * stores a stencil row through the library DAO and enqueues its download. It then waits until the
 * work tagged with the row's downloadPath has finished, and reads the row back by that same path.
 * The checks cover status, downloadState, progress and the three stored paths. Success, a missing
 * third file and a blank front source are each covered.
 */
package com.fenvaro.lib.photos.download.remote

import testsupport.await
import android.content.Context
import android.graphics.BitmapFactory
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.data.library.RepositoryProvider
import model.MaterialItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.WorkManagerRule
import java.io.File

/**
 * A cutout stencil's download (CutoutEditorFragment's call): its three files come from the asset
 * server into the stencil folder and their paths go on the library row, which is marked done; a
 * file no host has fails the work and resets the row, keeping the paths of the files that came.
 */
@RunWith(RobolectricTestRunner::class)
class DownLoadMultipleFileWorkTest {
    @get:Rule
    val workManager = WorkManagerRule(online = true)

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks RepositoryProvider for the DAO again.
     */
    private val dao get() = RepositoryProvider.getInstance(context).libraryDao

    /**
     * Source names are paths on the server, and file names are the names the files get locally.
     * The row starts at status 1 and downloadState 1 and is saved before it is returned.
     */
    private fun stencil(path: String, back: String) = MaterialItem().apply {
        downloadPath = path
        downloadType = "cutout_stencil"
        groupName = "Hearts"
        firstSourceName = "cutout_stencil/gal_heart_front.png"
        firstFileName = "heart_front.png"
        secondSourceName = "cutout_stencil/gal_heart_mask.png"
        secondFileName = "heart_mask.png"
        thirdSourceName = back
        thirdFileName = "heart_back.png"
        status = 1
        downloadState = 1
    }.also { dao.updateMaterialItem(it) }

    /**
     * The poll returns null until the work tagged with downloadPath exists and has reached a
     * finished state (succeeded, failed or cancelled). It then returns that WorkInfo.
     */
    private fun download(item: MaterialItem): WorkInfo {
        DownLoadMultipleFileWork.enqueueMultipleDownload(context, item)
        return await("the download of ${item.downloadPath}") {
            WorkManager.getInstance(context).getWorkInfosByTag(item.downloadPath).get().firstOrNull()?.takeIf { it.state.isFinished }
        }
    }

    @Test
    fun downloadsTheThreeFilesAndMarksTheStencilDone() {
        val info = download(stencil("cutout_stencil/heart.json", "cutout_stencil/gal_heart_back.png"))
        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        val row = dao.findMaterialItem("cutout_stencil/heart.json")
        // Success moves both status and downloadState from 1 to 2 and sets progress to 100.
        assertEquals(2, row.status)
        assertEquals(2, row.downloadState)
        assertEquals(100, row.progress)
        for (path in listOf(row.firstPath, row.secondPath, row.thirdPath)) {
            // Each of the three files decodes as a 32 px wide image.
            assertEquals(32, BitmapFactory.decodeFile(path).width)
        }
        assertEquals(listOf("heart_front.png", "heart_mask.png", "heart_back.png"), listOf(row.firstPath, row.secondPath, row.thirdPath).map { File(it).name })
        // The files land in a folder named cutout_stencil, under the local names from the row.
        assertEquals("cutout_stencil", File(row.firstPath).parentFile!!.name)
    }

    @Test
    fun aMissingFileFailsAndResetsTheStencil() {
        // Only the third source is absent from the server.
        val info = download(stencil("cutout_stencil/broken.json", "cutout_stencil/gal_heart_gone.png"))
        assertEquals(WorkInfo.State.FAILED, info.state)
        val row = dao.findMaterialItem("cutout_stencil/broken.json")
        // Failure sets status and progress back to 0 but leaves downloadState at 1. The front,
        // which arrived before the failure, keeps its path, and the third has none.
        assertEquals(0, row.status)
        assertEquals(1, row.downloadState)
        assertEquals(0, row.progress)
        assertEquals("heart_front.png", File(row.firstPath).name)
        assertNull(row.thirdPath)
    }

    @Test
    fun aStencilWithoutAFrontStillGetsItsMask() {
        val item = stencil("cutout_stencil/nofront.json", "cutout_stencil/gal_heart_back.png")
        // The source is blanked after stencil() has saved the row, so the row is saved again
        // before the download.
        item.firstSourceName = ""
        dao.updateMaterialItem(item)
        assertEquals(WorkInfo.State.SUCCEEDED, download(item).state)
        val row = dao.findMaterialItem("cutout_stencil/nofront.json")
        // The mask still arrives even though there is no front to fetch.
        assertEquals("heart_mask.png", row.secondPath?.let { File(it).name })
    }
}
