/*
 * Runs GalleryViewModel over the fake MediaStore: the timeline's layout, trashing and restoring
 * through the recycle bin, and hiding a photo in the private album and bringing it back. The
 * timeline and recycleBin helpers clear their LiveData before asking for a refresh and then wait
 * for a new value, so a stale answer never satisfies the wait. Each action is likewise followed by
 * a wait on its effect in the store or on a listener callback before anything is asserted.
 */
package com.fenvaro.photos.gallery.common.lib.viewmodel

import android.provider.MediaStore
import app.storage.GroupHeaderItem
import callback.MediaOperationListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import media.MediaData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import testsupport.waitFor

/**
 * The grid screens' view model (common/lib GalleryViewModel) over MediaStore rows and files the
 * test makes: the photos timeline, the recycle bin (trash and restore) and the private album.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryViewModelTest {
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Resetting the value to null first is what lets the wait below detect this refresh's answer,
     * not the previous one.
     */
    private fun GalleryViewModel.timeline(): MediaData {
        timelineData.value = null
        refreshTimeLine(timeLineType = 2, containHeader = true)
        waitFor("the view model's answer") { timelineData.value != null }
        return timelineData.value as MediaData
    }

    /**
     * Same pattern for the recycle bin: with no ads in it, allMediaList holds just the trashed
     * media.
     */
    private fun GalleryViewModel.recycleBin(): MediaData {
        mediaData.value = null
        getRecyclerBinList(spanCount = 4, containAd = false)
        waitFor("the view model's answer") { mediaData.value != null }
        return mediaData.value as MediaData
    }

    @Test
    fun trashedPhotoLeavesTimelineForRecycleBinAndComesBack() {
        val a = store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        store.addImage(store.camera, "IMG_2.jpg", modified = 200)
        val vm = GalleryViewModel(app)

        val before = vm.timeline()
        // With containHeader set, the first cell is a header item, not media.
        assertTrue(before.mediaList[0] is GroupHeaderItem)
        assertEquals(2, before.imageCount)

        // Trashing only sets IS_TRASHED on the row; the file stays, as the check a few lines down
        // shows.
        vm.moveMediaToTrash(listOf(store.item(a)))
        waitFor("the view model's answer") { store.row(a)!![MediaStore.MediaColumns.IS_TRASHED] == 1 }
        val after = vm.timeline()
        assertEquals(1, after.imageCount)
        assertEquals(listOf("IMG_2.jpg"), after.mediaList.filterIsInstance<MediaItem>().map { it.displayName })
        // The trashed photo moves from the timeline to the bin: 2 images become 1, and the bin
        // lists IMG_1.jpg.
        assertEquals(listOf("IMG_1.jpg"), vm.recycleBin().allMediaList.map { it.displayName })
        // Trashing keeps the file: only deleting from the bin removes it.
        assertTrue(File(store.camera, "IMG_1.jpg").exists())

        // The bin's own items are handed back for restoring; afterwards the bin is empty and the
        // timeline counts 2 again.
        vm.restoreFromRecyclerBin(vm.recycleBin().allMediaList)
        waitFor("the view model's answer") { store.row(a)!![MediaStore.MediaColumns.IS_TRASHED] == 0 }
        assertTrue(vm.recycleBin().allMediaList.isEmpty())
        assertEquals(2, vm.timeline().imageCount)
    }

    @Test
    fun timelineGroupsByDayNewestFirst() {
        // The times are 10 and 20 days of 86,400 seconds plus 100 seconds, so the two photos land
        // on separate days, and NEW.jpg's day comes first.
        store.addImage(store.camera, "OLD.jpg", modified = 86_400 * 10 + 100)
        store.addImage(store.camera, "NEW.jpg", modified = 86_400 * 20 + 100)
        val cells = GalleryViewModel(app).timeline().mediaList
        // Header, then per day a group cell followed by its media.
        assertEquals(5, cells.size)
        assertTrue(cells[1] is TimeLineGroupItem)
        assertEquals("NEW.jpg", (cells[2] as MediaItem).displayName)
        assertTrue(cells[3] is TimeLineGroupItem)
        assertEquals("OLD.jpg", (cells[4] as MediaItem).displayName)
    }

    @Test
    fun privateAlbumHidesFileAndRestoreBringsItBack() {
        val a = store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val vm = GalleryViewModel(app)

        var hidden: List<MediaItem>? = null
        // onChanged hands back the list that stands for the hidden photos.
        vm.move2Private(listOf(store.item(a)), object : MediaOperationListener {
            override fun onChanged(mediaList: List<MediaItem>) { hidden = mediaList }
        })
        waitFor("the view model's answer") { hidden != null }
        val privateItem = hidden!!.single()
        // It stands for the original, which the screens' delete step drops; the private album lists its own items.
        assertFalse(privateItem.isPrivate)
        assertTrue(File(privateItem.privatePath!!).exists())
        // Hiding moves the file out of the camera folder to privatePath and removes its MediaStore
        // row.
        assertFalse(File(store.camera, "IMG_1.jpg").exists())
        assertNull(store.row(a))
        // A refresh that the move set off may still answer with the photo; the next one must not.
        waitFor("the timeline without the hidden photo") { vm.timeline().imageCount == 0 }

        var restored: List<MediaItem>? = null
        // Restoring takes the list the move returned, not items read back from the private album.
        vm.restoreFromPrivateAlbum(hidden!!, object : MediaOperationListener {
            override fun onRestored(mediaList: List<MediaItem>) { restored = mediaList }
        })
        waitFor("the view model's answer") { restored != null }
        // The photo returns to its camera path; the private copy is removed and the timeline
        // counts 1 again.
        assertEquals(File(store.camera, "IMG_1.jpg").absolutePath, restored!!.single().path)
        assertTrue(File(store.camera, "IMG_1.jpg").exists())
        assertFalse(File(privateItem.privatePath!!).exists())
        assertEquals(1, vm.timeline().imageCount)
    }
}
