/*
 * Robolectric tests of LibCameraHomeActivity over MediaStore rows held by FakeMediaStoreRule's
 * store. Each test adds images with chosen folders and modified times, builds the activity, and
 * reaches either the photos tab's timeline or, with the ViewPager2 set to page 1, the albums tab's
 * list. A private waitFor runs the main looper in 20 ms steps against a real 20 s deadline.
 * Helpers find grids, album rows by title and the fragment page an album opens. Steps that need a
 * MediaStore request are completed by delivering RESULT_OK for the activity's last IntentSender
 * request, after store.grantDeleteRequest where a delete is involved. Assertions then read the
 * store's rows, the files on disk and the lists.
 */
package com.fenvaro.photos.gallery.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import app.preferences.AppPreferences
import com.fenvaro.pinview.fragment.PinFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import android.os.Looper
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import org.robolectric.annotation.Config

/**
 * The gallery home (LibCameraHomeActivity with HomeFragment) over MediaStore rows the test makes:
 * the photos tab's timeline shows them, and the albums tab lists their folder.
 */
@RunWith(RobolectricTestRunner::class)
class LibCameraHomeActivityTest {
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store
    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper (at least once) until the condition holds; fails after 20 s. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is wall-clock time, so a condition that never holds fails after 20 s of
        // real time, however much looper time that covers.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            // Idling comes before the check, so the condition is always tested after at least one
            // 20 ms step. The real 10 ms sleep after it leaves other threads time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The media a grid's adapter holds, in order (the timeline also holds group rows). */
    private fun RecyclerView.media(): List<String> {
        // Returns empty rather than failing while the grid has no adapter or a different one, so
        // polls can keep calling it.
        val adapter = adapter as? app.gallery.adapter.MediaAdapter ?: return emptyList()
        // getItem may return group rows, and mapNotNull keeps only MediaItems. For example, one
        // day with two photos gives two names, not three.
        return (0 until adapter.itemCount).mapNotNull { adapter.getItem(it) as? MediaItem }.map { it.displayName }
    }

    @Test
    fun photosTabShowsTheMediaAndAlbumsTabTheirFolder() {
        val camera = store.camera
        store.addImage(camera, "IMG_1.jpg", modified = 100)
        store.addImage(camera, "IMG_2.jpg", modified = 200)
        store.addImage(File(app.cacheDir, "Pictures/Trips"), "TRIP.jpg", modified = 300)

        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        // A ViewPager2's child 0 is its inner RecyclerView. The holder at adapter position 0 is
        // the photos tab's page, and the grid inside it is null until that page is bound.
        fun photosGrid() = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)
            ?.itemView?.findViewById<RecyclerView>(R.id.fragment_recycler_view)

        waitFor("the photos timeline") { photosGrid()?.media()?.size == 3 }
        // All three are sorted newest first regardless of folder: TRIP at 300, IMG_2 at 200, IMG_1
        // at 100.
        assertEquals(listOf("TRIP.jpg", "IMG_2.jpg", "IMG_1.jpg"), photosGrid()!!.media())

        // Page 1 of the tab pager holds the albums tab.
        pager.currentItem = 1
        fun albumNames(): List<String> {
            val list = activity.findViewById<RecyclerView>(R.id.f) ?: return emptyList()
            // childCount covers only the rows attached to the list, so an album scrolled out of
            // view would not be found.
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.album_title)?.text.toString() }
        }
        // The check uses containsAll rather than equality because the list also holds rows other
        // than the two folders.
        waitFor("the album list") { albumNames().containsAll(listOf("Camera", "Trips")) }
        // R.id.p is GONE here; in the next test it turns VISIBLE once an album is long-pressed.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.p).visibility)
    }

    @Test
    fun longPressOnAnAlbumSelectsItAndBackLeavesSelectMode() {
        store.addImage(File(app.cacheDir, "Pictures/Trips"), "TRIP.jpg", modified = 300)
        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        fun album(name: String): View? {
            val list = activity.findViewById<RecyclerView>(R.id.f) ?: return null
            return (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.album_title)?.text.toString() == name }
        }
        waitFor("the album list") { album("Trips") != null }

        album("Trips")!!.performLongClick()
        val bar = activity.findViewById<View>(R.id.p)
        waitFor("select mode") { bar.visibility == View.VISIBLE }
        // The home's bar gives way to the select bar while albums are selected.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.toolbar).visibility)
        assertEquals(View.VISIBLE, album("Trips")!!.findViewById<View>(R.id.select_icon).visibility)

        // Back goes through the dispatcher, as a system back would. It must end select mode and
        // leave the activity running.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("select mode to end") { bar.visibility == View.GONE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.toolbar).visibility)
        assertEquals(false, activity.isFinishing)
    }

    @Test
    fun renamingAnAlbumMovesItsMediaUnderTheNewName() {
        val trips = File(app.cacheDir, "Pictures/Trips")
        store.addImage(trips, "TRIP.jpg", modified = 300)
        // Two pictures go in Trips and one in the camera folder, so after the rename the new album
        // counts 2 and Recent counts 3.
        store.addImage(trips, "TRIP_2.jpg", modified = 200)
        store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        waitFor("the album list") { albumRow(activity, "Trips") != null }
        albumRow(activity, "Trips")!!.performLongClick()
        waitFor("select mode") { activity.findViewById<View>(R.id.p).visibility == View.VISIBLE }

        // Select bar → rename: the name dialog, then (Android 11+) MediaStore's write request, which the test grants.
        activity.findViewById<View>(R.id.gallery_rename_layout).performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // The text is set on the dialog's field directly, and the confirm click reads it from
        // there.
        dialog.findViewById<android.widget.EditText>(com.fenvaro.photos.gallery.simple.ViewIds.inputEdit).setText("Holidays")
        dialog.findViewById<View>(com.fenvaro.photos.gallery.simple.ViewIds.inputConfirm).performClick()
        allow(activity)

        // The album's media go into Pictures/<new name>, none stay behind, and Recent counts them once.
        fun count(name: String) = albumRow(activity, name)?.findViewById<TextView>(R.id.album_subtitle)?.text?.toString()
        waitFor("Holidays with both pictures, no Trips, Recent at 3") {
            // The subtitle text is the album's item count: Holidays 2 from TRIP and TRIP_2, and
            // Recent 3 including IMG_1. Trips must drop out of the list altogether.
            count("Holidays") == "2" && albumRow(activity, "Trips") == null && count("Recent") == "3"
        }
        // The new folder is under the public Pictures directory, while Trips was made under the
        // cache directory.
        val pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)
        assertEquals(listOf("TRIP.jpg", "TRIP_2.jpg"), File(pictures, "Holidays").list()!!.sorted())
        // list() being non-null shows the Trips folder itself remains, though empty.
        assertEquals(0, trips.list()!!.size)
    }

    @Test
    fun longPressOnAPhotoSelectsItAndShareHandsItOn() {
        val photo = store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        fun photosGrid() = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)
            ?.itemView?.findViewById<RecyclerView>(R.id.fragment_recycler_view)
        waitFor("the photos timeline") { photosGrid()?.media()?.size == 1 }
        val grid = photosGrid()!!
        val adapter = grid.adapter as app.gallery.adapter.MediaAdapter
        // Takes the first adapter position holding a MediaItem, skipping the day header in front
        // of it.
        val position = (0 until adapter.itemCount).first { adapter.getItem(it) is MediaItem }
        // The cell must be bound before it can be long-pressed.
        waitFor("the photo's cell") { grid.findViewHolderForAdapterPosition(position) != null }

        // A long press starts the timeline's select mode; its bar's share hands the photo to the chooser.
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.gallery_thumbnail).performLongClick()
        val bar = activity.findViewById<View>(R.id.select_bottom_control_bar)
        waitFor("select mode") { bar.visibility == View.VISIBLE }
        // The home's top bar shows over its toolbar with the count.
        val top = activity.findViewById<SelectTopView>(R.id.select_top)
        // Visibility and count are compared as one pair, so a failure shows both.
        assertEquals(View.VISIBLE to "1 selected", top.visibility to top.countView.text.toString())
        activity.findViewById<View>(R.id.gallery_select_share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        // The chooser wraps a send intent whose stream is the uri addImage returned.
        assertEquals(photo, send.getParcelableExtra<android.net.Uri>(android.content.Intent.EXTRA_STREAM))
    }

    @Test
    fun aPhotoSelectedBeforeLeavingTheAppShowsNoProgressOnReturn() {
        store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val controller = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup()
        val activity = controller.get()
        waitFor("the photos timeline") { photosGrid(activity)?.media()?.size == 1 }
        val grid = photosGrid(activity)!!
        val position = (0 until grid.adapter!!.itemCount).first { (grid.adapter as app.gallery.adapter.MediaAdapter).getItem(it) is MediaItem }
        waitFor("the photo's cell") { grid.findViewHolderForAdapterPosition(position) != null }
        testsupport.longPressAtPlace(grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.gallery_thumbnail))
        waitFor("select mode") { activity.findViewById<View>(R.id.select_bottom_control_bar).visibility == View.VISIBLE }

        // Home, then back to the app: no job runs, so no progress dialog shows.
        controller.pause().stop().saveInstanceState(android.os.Bundle()).restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // Only ProgressDialogs still showing count, since the shown-dialog list may also hold
        // dialogs dismissed earlier.
        assertEquals(emptyList<Any>(), org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it is gallery.dialog.ProgressDialog && it.isShowing })
    }

    /** The albums tab's rows by album name (the "new album" row has none). */
    private fun albumRow(activity: android.app.Activity, name: String, listId: Int = R.id.f): View? {
        // Searches the attached rows of the list given by listId (R.id.f by default, R.id.recycler
        // in the picker) and matches the album_title text exactly.
        val list = activity.findViewById<RecyclerView>(listId) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.album_title)?.text?.toString() == name }
    }

    @Test
    fun newAlbumRowAsksANameAndTheAlbumGetsThePickedMedia() {
        store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        // The album_action view exists only once the albums tab has bound its rows.
        waitFor("the new album row") { activity.findViewById<View>(R.id.album_action) != null }

        // The row asks for a name, then opens the picker to fill the album.
        activity.findViewById<View>(R.id.album_action).performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<android.widget.EditText>(com.fenvaro.photos.gallery.simple.ViewIds.inputEdit).setText("Trips")
        dialog.findViewById<View>(com.fenvaro.photos.gallery.simple.ViewIds.inputConfirm).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The name typed in the dialog travels to the picker under key-album-name.
        assertEquals("Trips", intent.getStringExtra("key-album-name"))

        // In the picker: the camera album, its photo, OK, "add to album", MediaStore's write request allowed.
        val picker = Robolectric.buildActivity(com.fenvaro.photos.gallery.common.lib.ui.picker.GalleryPickerActivity::class.java, intent).setup().get()
        waitFor("the picker's albums") { albumRow(picker, "Camera", R.id.recycler) != null }
        albumRow(picker, "Camera", R.id.recycler)!!.performClick()
        fun cell() = picker.findViewById<RecyclerView>(R.id.fragment_recycler_view)
            ?.findViewHolderForAdapterPosition(0) as? app.gallery.holder.MediaViewHolder
        // imageLoaded is polled so the tap lands on a cell whose thumbnail has loaded.
        waitFor("the album's photo") { cell()?.imageLoaded == true }
        cell()!!.thumbnailView.performClick()
        // OK is polled until enabled, then clicked.
        picker.findViewById<View>(R.id.ok).let { ok -> waitFor("OK") { ok.isEnabled }; ok.performClick() }
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 1, 1L)
        waitFor("the write request") { shadowOf(picker).lastIntentSenderRequest != null }
        shadowOf(picker).callOnActivityResult(shadowOf(picker).lastIntentSenderRequest.requestCode, android.app.Activity.RESULT_OK, null)

        // Success is read from the store: some images row now has Trips as its bucket name.
        waitFor("the picture in MediaStore") { store.rows("images").any { it[android.provider.MediaStore.MediaColumns.BUCKET_DISPLAY_NAME] == "Trips" } }
        // The picker's end reloads the albums tab, which lists the new album.
        waitFor("the new album in the albums tab") { albumRow(activity, "Trips") != null }
    }

    @Test
    fun deletingAnAlbumRemovesItsMedia() {
        val trip = store.addImage(File(app.cacheDir, "Pictures/Trips"), "TRIP.jpg", modified = 300)
        store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        waitFor("the album list") { albumRow(activity, "Trips") != null }
        albumRow(activity, "Trips")!!.performLongClick()
        waitFor("select mode") { activity.findViewById<View>(R.id.p).visibility == View.VISIBLE }

        // Select bar → delete, confirmed; then (Android 11+) MediaStore's delete request, which the user allows.
        activity.findViewById<View>(R.id.gallery_album_delete_layout).performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the delete request") { shadowOf(activity).lastIntentSenderRequest != null }
        // The delete request names only Trips' picture; the camera's IMG_1 is left out.
        assertEquals(listOf(trip), store.lastRequest!!.second)
        // The store is granted before RESULT_OK reaches the activity. This matches a platform
        // delete request, where the system removes the items before returning OK.
        store.grantDeleteRequest()
        shadowOf(activity).callOnActivityResult(shadowOf(activity).lastIntentSenderRequest.requestCode, android.app.Activity.RESULT_OK, null)

        // Both the row and, on the next line, the file must be gone.
        assertEquals(null, store.row(trip))
        assertEquals(false, File(app.cacheDir, "Pictures/Trips/TRIP.jpg").exists())
        // The albums tab (opened again) no longer lists it.
        val home = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        home.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        waitFor("the album list") { albumRow(home, "Camera") != null }
        assertEquals(null, albumRow(home, "Trips"))
    }

    /** The photos tab's grid (the timeline). */
    private fun photosGrid(activity: android.app.Activity) = (activity.findViewById<ViewPager2>(R.id.pager).getChildAt(0) as RecyclerView)
        .findViewHolderForAdapterPosition(0)?.itemView?.findViewById<RecyclerView>(R.id.fragment_recycler_view)

    /** The page an album row opened over the home, once it is there. */
    private fun albumPage(activity: android.app.Activity) =
        (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentById(R.id.d0)?.view

    /** Grants the MediaStore request the screen started (the user's "Allow"). */
    private fun allow(activity: android.app.Activity) {
        // lastIntentSenderRequest still holds an answered request, so a later call returns at once
        // on the old one unless a new request was started. The rename step below waits for a new
        // one first.
        waitFor("the MediaStore request") { shadowOf(activity).lastIntentSenderRequest != null }
        // RESULT_OK with the request's code and no data plays the user's Allow.
        shadowOf(activity).callOnActivityResult(shadowOf(activity).lastIntentSenderRequest.requestCode, android.app.Activity.RESULT_OK, null)
    }

    /** Noon of a day as MediaStore's seconds. */
    private fun noon(y: Int, m: Int, d: Int) = java.time.LocalDate.of(y, m, d).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond()

    /** The photos tab's rows: each day's title, then its media's names. */
    private fun timeline(activity: android.app.Activity): List<String> {
        // Returns empty while the grid or its MediaAdapter is missing. Otherwise each
        // TimeLineGroupItem gives its title and each MediaItem its name, in adapter order, and any
        // other row is dropped.
        val adapter = photosGrid(activity)?.adapter as? app.gallery.adapter.MediaAdapter ?: return emptyList()
        return (0 until adapter.itemCount).map { adapter.getItem(it) }
            .mapNotNull { (it as? com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem)?.title ?: (it as? MediaItem)?.displayName }
    }

    @Test
    fun photosTimelineHasOneGroupPerDayNewestFirst() {
        // Noon in the system zone is twelve hours from either midnight, so each photo stays on its
        // named date; the four photos fall on four different days.
        store.addImage(store.camera, "A.jpg", modified = noon(2025, 2, 14))
        store.addImage(File(app.cacheDir, "Pictures/Trips"), "B.jpg", modified = noon(2025, 1, 2))
        store.addImage(File(app.cacheDir, "Pictures/Home"), "C.jpg", modified = noon(2024, 8, 9))
        store.addImage(store.camera, "D.jpg", modified = noon(2024, 3, 5))
        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()

        waitFor("the photos timeline") { photosGrid(activity)?.media()?.size == 4 }
        // One group per day, newest day first, each title followed by that day's photo, across the
        // camera, Trips and Home folders.
        assertEquals(listOf("Feb 14, 2025", "A.jpg", "Jan 2, 2025", "B.jpg", "Aug 9, 2024", "C.jpg", "Mar 5, 2024", "D.jpg"), timeline(activity))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aPictureMovedToAnotherAlbumAndThatAlbumRenamedKeepTheirDaysInTheTimeline() {
        store.addImage(store.camera, "TEAL_ROOF.jpg", modified = noon(2024, 3, 5))
        store.addImage(File(app.cacheDir, "Pictures/Harbour"), "HARBOUR_BOATS.jpg", modified = noon(2024, 6, 18))
        media.loadNow()
        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        // Lists the MediaItem paths in the timeline; it is empty while no grid is bound.
        fun paths() = (photosGrid(activity)?.adapter as? app.gallery.adapter.MediaAdapter)?.let { a ->
            (0 until a.itemCount).mapNotNull { (a.getItem(it) as? MediaItem)?.path }
        }.orEmpty()
        // The expected timeline before and after both changes: Harbour's photo of 18 June above
        // the camera's of 5 March.
        val dated = listOf("Jun 18, 2024", "HARBOUR_BOATS.jpg", "Mar 5, 2024", "TEAL_ROOF.jpg")
        waitFor("the photos timeline") { timeline(activity) == dated }

        // Albums tab -> Camera -> the picture held -> More -> Move to album -> Harbour, the write request allowed.
        pager.currentItem = 1
        // Waiting for SCROLL_STATE_IDLE keeps the tap off a tab that is still sliding in.
        waitFor("the album list, the tabs at rest") { albumRow(activity, "Camera") != null && pager.scrollState == ViewPager2.SCROLL_STATE_IDLE }
        testsupport.tapAtPlace(albumRow(activity, "Camera")!!)
        fun grid() = albumPage(activity)?.findViewById<RecyclerView>(R.id.fragment_recycler_view)
        // The album page's grid must hold only TEAL_ROOF and have its one cell attached before it
        // is pressed.
        waitFor("the album's grid") { grid()?.media() == listOf("TEAL_ROOF.jpg") && grid()!!.childCount == 1 }
        testsupport.longPressAtPlace(grid()!!.getChildAt(0))
        testsupport.tapAtPlace(albumPage(activity)!!.findViewById(R.id.gallery_select_more))
        val menu = shadowOf(app).latestPopupWindow.contentView as android.widget.ListView
        // The popup row is found by its MenuItem id, not by position.
        val row = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as android.view.MenuItem).itemId == R.id.gallery_menu_move_to_album }
        menu.performItemClick(null, row, menu.adapter.getItemId(row))
        // The picker was started for a result, so the recorded intent and request code are kept to
        // hand the answer back.
        val pick = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(com.fenvaro.photos.gallery.common.lib.ui.picker.GalleryPickerActivity::class.java, pick.intent).setup().get()
        waitFor("the picker's albums") { albumRow(picker, "Harbour", R.id.recycler) != null }
        testsupport.tapAtPlace(albumRow(picker, "Harbour", R.id.recycler)!!)
        // The picker's result code and intent are delivered to the home under the original
        // request, as if the picker had finished.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The move then asks for MediaStore write access, which is granted here.
        allow(activity)
        // The file must exist in Harbour and no longer in the camera folder.
        waitFor("the picture in Harbour") { File(app.cacheDir, "Pictures/Harbour/TEAL_ROOF.jpg").exists() && !File(store.camera, "TEAL_ROOF.jpg").exists() }
        waitFor("the timeline after the move") { paths().any { it.endsWith("Harbour/TEAL_ROOF.jpg") } }
        // After the move the timeline still groups TEAL_ROOF under 5 March, not under the time of
        // the move.
        assertEquals(dated, timeline(activity))
        // The album page must leave select mode before back is pressed, so that back closes the
        // page instead of ending a selection.
        waitFor("the album page out of select mode") { albumPage(activity)!!.findViewById<View>(R.id.select_bottom_control_bar).visibility != View.VISIBLE }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the albums tab") { albumPage(activity) == null }

        // Albums tab -> Harbour held -> Rename -> Quay, the write request allowed.
        waitFor("Harbour with both pictures, no Camera, the list at rest") {
            // Harbour now counts 2, and Camera, now empty, is not listed. The list must also have
            // finished animating and laying out so the pressed row stays put.
            albumRow(activity, "Harbour")?.findViewById<TextView>(R.id.album_subtitle)?.text?.toString() == "2" && albumRow(activity, "Camera") == null &&
                activity.findViewById<RecyclerView>(R.id.f).let { !it.isAnimating && !it.isLayoutRequested }
        }
        testsupport.longPressAtPlace(albumRow(activity, "Harbour")!!)
        // A positive width means the select bar's rename button has been laid out.
        waitFor("the select bar") { activity.findViewById<View>(R.id.gallery_rename_layout).width > 0 }
        testsupport.tapAtPlace(activity.findViewById(R.id.gallery_rename_layout))
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<android.widget.EditText>(com.fenvaro.photos.gallery.simple.ViewIds.inputEdit).setText("Quay")
        // The move's request is kept so the wait below can tell the rename's new request from it.
        val moveRequest = shadowOf(activity).lastIntentSenderRequest
        testsupport.tapAtPlace(dialog.findViewById(com.fenvaro.photos.gallery.simple.ViewIds.inputConfirm))
        waitFor("the rename's write request") { shadowOf(activity).lastIntentSenderRequest !== moveRequest }
        allow(activity)
        waitFor("Quay with both pictures") { albumRow(activity, "Quay")?.findViewById<TextView>(R.id.album_subtitle)?.text?.toString() == "2" }

        // Both keep their days in the photos tab.
        pager.currentItem = 0
        // Both paths now run through a Quay folder.
        waitFor("the timeline after the rename") { paths().size == 2 && paths().all { "/Quay/" in it } }
        // Renaming moved the files but left each photo's day unchanged.
        assertEquals(dated, timeline(activity))
    }

    @Test
    fun albumsTabListsTheRecycleBinAndThePrivateAlbum() {
        store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        media.loadNow()
        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        waitFor("the album list") { albumRow(activity, "Camera") != null }
        // Both special rows appear even with a single camera photo.
        assertEquals(true, albumRow(activity, "Recycle bin") != null && albumRow(activity, "Private") != null)
    }

    @Test
    fun albumsTabOpenedWhileTheMediaAreReadAgainListsThem() {
        store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        // The media are read again (as after the permission was granted); the test holds that read.
        val reading = java.util.concurrent.CountDownLatch(1)
        val release = java.util.concurrent.CountDownLatch(1)
        // Each query run off the main looper signals reading and then blocks until release. A
        // query on the main looper, the test's own thread under Robolectric, passes straight
        // through, so the test cannot block itself.
        store.onQuery = { if (Looper.myLooper() != Looper.getMainLooper()) { reading.countDown(); release.await() } }
        com.fenvaro.photos.gallery.simple.GalleryManager.getInstance().refreshMedia(app)
        // Makes sure the background read is in progress, and held, before the activity exists.
        assertEquals(true, reading.await(20, java.util.concurrent.TimeUnit.SECONDS))
        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        // The albums tab is set up while the read is still held.
        shadowOf(Looper.getMainLooper()).idle()
        // The list must then appear from the read that finishes after the tab opened.
        release.countDown()
        waitFor("the album list") { albumRow(activity, "Camera") != null }
    }

    @Test
    fun movedToPrivateIsListedBehindThePinAndRemoveFromPrivatePutsItBack() {
        val photo = store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val path = store.row(photo)!![android.provider.MediaStore.MediaColumns.DATA] as String
        // The private PIN is stored as PinFragment's digest of 1234, the PIN typed later.
        AppPreferences.obtain(app).setPrivatePassword(PinFragment.digest("1234"))
        media.loadNow()
        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        // The albums tab loaded first.
        pager.currentItem = 1
        waitFor("the private album") { albumRow(activity, "Private") != null }
        pager.currentItem = 0
        // Back on the photos tab, the one photo must be in the timeline before it can be selected.
        waitFor("the photos timeline") { photosGrid(activity)?.media()?.size == 1 }
        val grid = photosGrid(activity)!!
        val position = (0 until grid.adapter!!.itemCount).first { (grid.adapter as app.gallery.adapter.MediaAdapter).getItem(it) is MediaItem }
        waitFor("the photo's cell") { grid.findViewHolderForAdapterPosition(position) != null }
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.gallery_thumbnail).performLongClick()
        waitFor("select mode") { activity.findViewById<View>(R.id.select_bottom_control_bar).visibility == View.VISIBLE }

        // More → move to private; MediaStore's delete request for the original, allowed.
        activity.findViewById<View>(R.id.gallery_select_more).performClick()
        val menu = shadowOf(app).latestPopupWindow.contentView as android.widget.ListView
        val item = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as android.view.MenuItem).itemId == R.id.gallery_menu_move_to_private }
        menu.performItemClick(null, item, menu.adapter.getItemId(item))
        waitFor("the delete request") { shadowOf(activity).lastIntentSenderRequest != null }
        // Moving to private deletes the original, so the store is granted the delete before
        // RESULT_OK is delivered.
        store.grantDeleteRequest()
        allow(activity)

        // Albums tab → Private → the PIN: the private page lists the photo.
        pager.currentItem = 1
        waitFor("the private album") { albumRow(activity, "Private") != null }
        albumRow(activity, "Private")!!.performClick()
        waitFor("the PIN screen") { activity.findViewById<View>(R.id.pin_input) != null }
        activity.findViewById<android.widget.EditText>(R.id.pin_input).setText("1234")
        // A confirmation may follow; the next line clicks a positive button only if the latest
        // dialog is an AlertDialog, and otherwise does nothing.
        activity.findViewById<View>(R.id.pin_ok).performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.getButton(android.content.DialogInterface.BUTTON_POSITIVE)?.performClick()
        fun privateGrid() = albumPage(activity)?.findViewById<RecyclerView>(R.id.fragment_recycler_view)
        // The private page's grid shows the moved photo, with its cell attached.
        waitFor("the private photo") { privateGrid()?.media() == listOf("IMG_1.jpg") && privateGrid()!!.childCount == 1 }

        // Remove from private: back in its folder and in MediaStore.
        privateGrid()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.gallery_thumbnail).performLongClick()
        waitFor("select mode") { albumPage(activity)!!.findViewById<View>(R.id.select_bottom_control_bar).visibility == View.VISIBLE }
        // The album page's unlock button starts the removal, and the dialog's positive button
        // confirms it next.
        albumPage(activity)!!.findViewById<View>(R.id.gallery_select_unlock).performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Restored means the file is back at its original path and an images row points at it
        // again. That row's DATE_TAKEN, in milliseconds, is then expected to be 100 000, matching
        // the 100 seconds given as modified.
        waitFor("the move back") { File(path).exists() && store.rows("images").any { it[android.provider.MediaStore.MediaColumns.DATA] == path } }
        // Its date taken comes back with it.
        assertEquals(100_000L, store.rows("images").single { it[android.provider.MediaStore.MediaColumns.DATA] == path }[android.provider.MediaStore.MediaColumns.DATE_TAKEN])
    }

    @Test
    fun recycleBinFromTheAlbumsTabRestoresAndDeletesForGood() {
        val older = store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val newer = store.addImage(store.camera, "IMG_2.jpg", modified = 200)
        store.addImage(store.camera, "IMG_3.jpg", modified = 300)
        val trashed = android.content.ContentValues().apply { put(android.provider.MediaStore.MediaColumns.IS_TRASHED, 1) }
        // IMG_1 and IMG_2 are marked trashed through the content resolver before the media are
        // read; IMG_3 stays out of the bin.
        listOf(older, newer).forEach { app.contentResolver.update(it, trashed, null, null) }
        media.loadNow()
        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        waitFor("the recycle bin") { albumRow(activity, "Recycle bin") != null }
        albumRow(activity, "Recycle bin")!!.performClick()
        fun bin() = albumPage(activity)?.findViewById<RecyclerView>(R.id.fragment_recycler_view)
        // The bin lists the two trashed photos, newer first, with both cells attached.
        waitFor("the bin's grid") { bin()?.media() == listOf("IMG_2.jpg", "IMG_1.jpg") && bin()!!.childCount == 2 }

        // The older one restored, the newer one deleted for good (each through MediaStore's request, allowed).
        fun select(position: Int) {
            bin()!!.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.gallery_thumbnail).performLongClick()
            waitFor("select mode") { albumPage(activity)!!.findViewById<View>(R.id.select_bottom_control_bar).visibility == View.VISIBLE }
        }
        // Position 1 is IMG_1, the older one.
        select(1)
        albumPage(activity)!!.findViewById<View>(R.id.gallery_select_restore).performClick()
        allow(activity)
        // Restore sets IS_TRASHED back to 0 on the row.
        waitFor("the restore") { store.row(older)?.get(android.provider.MediaStore.MediaColumns.IS_TRASHED) == 0 }
        waitFor("the bin without it") { bin()?.media() == listOf("IMG_2.jpg") && bin()!!.childCount == 1 }
        // Only IMG_2 remains, now at position 0.
        select(0)
        albumPage(activity)!!.findViewById<View>(R.id.gallery_select_delete).performClick()
        // The wait is on the store's last request being create_delete_request, because the
        // restore's IntentSender request is still the activity's last one and would satisfy an
        // IntentSender check at once.
        waitFor("the delete request") { store.lastRequest?.first == "create_delete_request" }
        store.grantDeleteRequest()
        allow(activity)
        waitFor("the empty bin") { bin()?.media() == emptyList<String>() }
        // The row is gone for good, not just trashed.
        assertEquals(null, store.row(newer))
    }

    @Test
    fun albumsTabCountsFollowAPhotoTrashedInTheViewer() {
        store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val photo = store.addImage(store.camera, "IMG_2.jpg", modified = 200)
        media.loadNow()
        val home = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup()
        val activity = home.get()
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        fun count(name: String) = albumRow(activity, name)?.findViewById<TextView>(R.id.album_subtitle)?.text?.toString()
        pager.currentItem = 1
        // Before the viewer runs, Camera counts both photos and the bin none.
        waitFor("the album counts") { count("Camera") == "2" && count("Recycle bin") == "0" }

        // The photos tab opens the viewer over the home (stopped meanwhile), whose delete trashes the photo.
        pager.currentItem = 0
        waitFor("the photos timeline") { photosGrid(activity)?.media()?.size == 2 }
        val grid = photosGrid(activity)!!
        // Finds IMG_2's cell by its uri rather than by position.
        val position = (0 until grid.adapter!!.itemCount).first { ((grid.adapter as app.gallery.adapter.MediaAdapter).getItem(it) as? MediaItem)?.uri == photo }
        waitFor("the photo's cell") { grid.findViewHolderForAdapterPosition(position) != null }
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.gallery_thumbnail).performClick()
        // The home is paused and stopped, as it would be under the viewer.
        home.pause().stop()
        // The viewer is built from the intent that the home's click started.
        val viewer = Robolectric.buildActivity(com.fenvaro.photos.gallery.detail.LibMediaDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        viewer.get().findViewById<View>(com.fenvaro.photos.gallery.simple.ViewIds.deleteLayout).performClick()
        allow(viewer.get())
        waitFor("the photo in the recycle bin") { store.row(photo)?.get(android.provider.MediaStore.MediaColumns.IS_TRASHED) == 1 }
        viewer.pause().stop().destroy()
        // The home returns through restart and resume and must show counts that follow the trash
        // done while it was stopped.
        home.restart().resume()

        pager.currentItem = 1
        // Afterwards Camera counts 1 and the Recycle bin 1.
        waitFor("the albums tab's new counts") { count("Camera") == "1" && count("Recycle bin") == "1" }
    }

    @Test
    fun anAlbumPageHasABackgroundOfItsOwn() {
        store.addImage(File(app.cacheDir, "Pictures/Trips"), "TRIP.jpg", modified = 300)
        media.loadNow()
        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        waitFor("the album list") { albumRow(activity, "Trips") != null }
        albumRow(activity, "Trips")!!.performClick()
        waitFor("the album page") { albumPage(activity) != null }
        // Opaque: the albums list beneath does not show through.
        assertEquals(android.graphics.PixelFormat.OPAQUE, albumPage(activity)!!.background?.opacity)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aLongPressAtACellSelectsItADragAddsCellsAndTheSelectBarCoversTheAlbumTitle() {
        (1..3).forEach { store.addImage(File(app.cacheDir, "Pictures/Trips"), "TRIP_$it.jpg", modified = 100L * it) }
        media.loadNow()
        val activity = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        pager.currentItem = 1
        waitFor("the album list, the tabs at rest") { albumRow(activity, "Trips") != null && pager.scrollState == ViewPager2.SCROLL_STATE_IDLE }
        testsupport.tapAtPlace(albumRow(activity, "Trips")!!)
        fun grid() = albumPage(activity)?.findViewById<RecyclerView>(R.id.fragment_recycler_view)
        fun cell(position: Int) = grid()!!.findViewHolderForAdapterPosition(position)!!.itemView
        // All three cells must be attached before any is pressed.
        waitFor("the album's grid") { grid()?.media()?.size == 3 && grid()!!.childCount == 3 }
        val bar = albumPage(activity)!!.findViewById<SelectTopView>(R.id.select_top_view)

        // Held on the first cell and lifted: it stays selected. Held on the second and dragged onto the third: both join.
        testsupport.longPressAtPlace(cell(0))
        // The selection survives lifting the finger.
        assertEquals("1 selected", bar.countView.text.toString())
        testsupport.longPressAtPlace(cell(1), cell(2))
        // Cells 1 and 2 join cell 0, making three selected.
        assertEquals("3 selected", bar.countView.text.toString())
        // The bar hides the album's title beneath it.
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(android.graphics.PixelFormat.OPAQUE, bar.background?.opacity)
    }

    @Test
    fun anAlbumViewerKeepsTheAlbumWhenAnotherAppTrashesOneOfItsPictures() {
        store.addImage(store.camera, "CAM_1.jpg", modified = 100)
        val trashedPhoto = store.addImage(store.camera, "CAM_2.jpg", modified = 200)
        store.addImage(store.camera, "CAM_3.jpg", modified = 300)
        // Five pictures in three folders, three of them in Camera, so the timeline shows 5 and the
        // Camera album 3.
        store.addImage(File(app.cacheDir, "Pictures/Harbour"), "HARBOUR_GULL.png", modified = 400, mime = "image/png")
        store.addImage(File(app.cacheDir, "Pictures/Snow"), "SNOW.jpg", modified = 500)
        media.loadNow()
        val home = Robolectric.buildActivity(LibCameraHomeActivity::class.java).setup()
        val activity = home.get()
        waitFor("the photos timeline") { photosGrid(activity)?.media()?.size == 5 }
        // A grid's first picture tapped: the viewer over the home (stopped meanwhile).
        fun openViewer(grid: RecyclerView): org.robolectric.android.controller.ActivityController<*> {
            // Takes the first MediaItem position, past any day header.
            val position = (0 until grid.adapter!!.itemCount).first { (grid.adapter as app.gallery.adapter.MediaAdapter).getItem(it) is MediaItem }
            grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.gallery_thumbnail).performClick()
            // The home is stopped before the viewer is built from the click's intent.
            home.pause().stop()
            return Robolectric.buildActivity(com.fenvaro.photos.gallery.detail.LibMediaDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        }

        // A picture of the photos tab first, and back (the viewer closes).
        val first = openViewer(photosGrid(activity)!!)
        // The first viewer, opened from the five-picture timeline, is closed and destroyed, and
        // the home is resumed, before the album is opened.
        first.get().findViewById<View>(com.fenvaro.photos.gallery.simple.ViewIds.detailBack).performClick()
        first.pause().stop().destroy()
        home.restart().resume()

        // Albums tab → Camera → its newest picture: the viewer has the album's 3 pages.
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        waitFor("the album list") { albumRow(activity, "Camera") != null }
        albumRow(activity, "Camera")!!.performClick()
        fun albumGrid() = albumPage(activity)?.findViewById<RecyclerView>(R.id.fragment_recycler_view)
        waitFor("the album's grid") { albumGrid()?.media()?.size == 3 && albumGrid()!!.findViewHolderForAdapterPosition(0) != null }
        val viewer = openViewer(albumGrid()!!)
        val pager = viewer.get().findViewById<ViewPager2>(com.fenvaro.photos.gallery.simple.ViewIds.detailViewPager)
        // Three pages: the album's pictures, not the timeline's five.
        waitFor("the viewer's pages") { pager.adapter?.itemCount == 3 }

        // Another app trashes one of the album's pictures; MediaStore tells its observers.
        app.contentResolver.update(trashedPhoto, android.content.ContentValues().apply { put(android.provider.MediaStore.MediaColumns.IS_TRASHED, 1) }, null, null)
        app.contentResolver.notifyChange(trashedPhoto, null)
        fun pages() = detail.DetailDataStore.allItems().value?.map { it.displayName }
        // CAM_2 drops out and the order stays newest first: CAM_3, then CAM_1.
        testsupport.waitFor { pages() == listOf("CAM_3.jpg", "CAM_1.jpg") && pager.adapter?.itemCount == 2 }
        // A further second of looper time passes, then the same checks run again, so the two album
        // pages must stay and not be replaced afterwards.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        assertEquals(listOf("CAM_3.jpg", "CAM_1.jpg"), pages())
        assertEquals(2, pager.adapter!!.itemCount)
        viewer.pause().stop().destroy()
    }
}
