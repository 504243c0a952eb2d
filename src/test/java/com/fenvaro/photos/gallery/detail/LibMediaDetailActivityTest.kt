/*
 * Robolectric tests of LibMediaDetailActivity, set up the way the grid would set it up. The items
 * go into DetailDataStore's allItems and position, and the tapped item travels in the extras,
 * before ViewerRule opens the activity. Each test runs the paused main looper in 20 ms steps until
 * the pager and title have content. It then drives the screen through its views: the back arrow's
 * result, the favourite, share, edit and delete buttons, the slideshow from the overflow menu, and
 * touch gestures on the page's SubsamplingScaleImageView. The picture tests write a real JPEG over
 * the first photo's file and measure the drawn picture through the image matrix.
 */
package com.fenvaro.photos.gallery.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.widget.scaleview.SubsamplingScaleImageView
import com.fenvaro.photos.gallery.testing.ViewerRule
import detail.DetailDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import testsupport.waitFor

/**
 * The gallery's detail viewer as a grid opens it: the grid's items in DetailDataStore, the tapped
 * item and the grid's name in the extras. The pager shows the tapped photo, swiping moves to the
 * next one, and the back arrow hands the shown item to the grid; the bottom bar's favourite marks
 * the photo in MediaStore.
 */
@RunWith(RobolectricTestRunner::class)
class LibMediaDetailActivityTest {
    @get:Rule val viewer = ViewerRule()
    private val store get() = viewer.store
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Advances the paused main looper's clock by 20 ms and runs whatever falls due; the polls
     * below count in these steps.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Adds three camera photos with the newest first, so index 0 is IMG_3, 1 is IMG_2 and 2 is
     * IMG_1. Each uri becomes the MediaItem the store reports for it.
     */
    private fun items(): List<MediaItem> {
        val dir = store.camera
        val uris = listOf(
            store.addImage(dir, "IMG_3.jpg", modified = 300),
            store.addImage(dir, "IMG_2.jpg", modified = 200),
            store.addImage(dir, "IMG_1.jpg", modified = 100),
        )
        return uris.map { store.item(it) }
    }

    @Test
    fun opensTappedPhotoSwipesToNextAndReturnsIt() {
        val list = items()
        // What the grid does before it starts the detail screen (BaseMediaFragment.openDetail).
        DetailDataStore.allItems().value = list
        // Position 1 matches the tapped item put in the extras below, list[1], which is IMG_2.
        DetailDataStore.position().value = 1
        val extras = Bundle().apply {
            putParcelable("args-items", list[1])
            putString("args-from-fragment", "PhotosFragment")
        }
        val intent = Intent(app, LibMediaDetailActivity::class.java).putExtras(extras)
        val activity = viewer.open(LibMediaDetailActivity::class.java, intent)
        val pager = activity.findViewById<ViewPager2>(ViewIds.detailViewPager)
        val title = activity.findViewById<TextView>(ViewIds.detailTitle)
        // Runs up to 50 steps of 20 ms. Once the pager has all three pages and the title is set,
        // the remaining passes skip idle(), so no further time passes.
        repeat(50) { if (pager.adapter?.itemCount == 3 && title.text.isNotEmpty()) return@repeat; idle() }

        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(1, pager.currentItem)
        assertEquals("IMG_2.jpg", title.text.toString())

        // A swipe to the next page.
        pager.setCurrentItem(2, true)
        repeat(50) { idle() }
        assertEquals(2, pager.currentItem)
        assertEquals("IMG_1.jpg", title.text.toString())

        // The top bar's back arrow closes the viewer and hands the shown item back to the grid.
        activity.findViewById<android.view.View>(ViewIds.detailBack).performClick()
        idle()
        val shadow = shadowOf(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val returned = shadow.resultIntent.getParcelableExtra<MediaItem>("key-result-shared")!!
        // After the swipe the shown item is list[2], IMG_1, so that item is returned rather than
        // the one tapped.
        assertEquals(list[2].id, returned.id)
        // The fragment name sent in under args-from-fragment comes back in the result under the
        // same key.
        assertEquals("PhotosFragment", shadow.resultIntent.getStringExtra("args-from-fragment"))
    }

    @Test
    fun favouriteButtonMarksTheShownPhoto() {
        val list = items()
        DetailDataStore.allItems().value = list
        DetailDataStore.position().value = 0
        val extras = Bundle().apply { putParcelable("args-items", list[0]) }
        val activity = viewer.open(LibMediaDetailActivity::class.java, Intent(app, LibMediaDetailActivity::class.java).putExtras(extras))
        repeat(20) { idle() }

        activity.findViewById<android.view.View>(resources.ViewIds.favoriteLayout).performClick()
        // The row is polled rather than read once, because the write need not have landed when
        // performClick returns.
        waitFor("the photo's MediaStore row marked favourite") { store.row(list[0].uri)?.get(android.provider.MediaStore.MediaColumns.IS_FAVORITE) == 1 }
    }

    @Test
    fun slideshowFromTheMenuTurnsThePages() {
        val list = items()
        DetailDataStore.allItems().value = list
        DetailDataStore.position().value = 0
        val extras = Bundle().apply { putParcelable("args-items", list[0]) }
        val activity = viewer.open(LibMediaDetailActivity::class.java, Intent(app, LibMediaDetailActivity::class.java).putExtras(extras))
        repeat(20) { idle() }
        val pager = activity.findViewById<ViewPager2>(ViewIds.detailViewPager)
        assertEquals(0, pager.currentItem)

        // More → Slideshow opens the slideshow settings; OK starts it with the default 3 s interval.
        activity.findViewById<android.view.View>(ViewIds.action).performClick()
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        // The overflow's entry is looked up by the menu_reset id, and its click listener is called
        // directly instead of tapping the popup.
        val slideshow = popup.menu.findItem(com.fenvaro.photos.gallery.simple.R.id.menu_reset)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(slideshow)
        org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
            .findViewById<android.view.View>(commonlib.R.id.btn_ok).performClick()
        // The keep-screen-on window flag is already set right after OK, before any page turns.
        assertTrue(activity.window.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)

        // 3.1 s of looper time passes one 3 s interval and turns page 0 to 1; the next 3.1 s turns
        // it to 2. Each wait is followed by ten 20 ms steps so the page change can settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        repeat(10) { idle() }
        assertEquals(1, pager.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        repeat(10) { idle() }
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun shareAndEditHandThePhotoOnAndDeleteTrashesIt() {
        val list = items()
        DetailDataStore.allItems().value = list
        DetailDataStore.position().value = 0
        val extras = Bundle().apply { putParcelable("args-items", list[0]) }
        val activity = viewer.open(LibMediaDetailActivity::class.java, Intent(app, LibMediaDetailActivity::class.java).putExtras(extras))
        repeat(20) { idle() }

        // Share: the system's chooser with the photo's content uri.
        activity.findViewById<android.view.View>(ViewIds.shareLayout).performClick()
        // Each call removes the recorded start it returns, so reading it right after each click
        // pairs the intent with that click.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(list[0].uri, send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))

        // Edit: the photo editor with the photo.
        activity.findViewById<android.view.View>(ViewIds.editLayout).performClick()
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(com.fenvaro.lib.photos.editor.PhotoEditorActivity::class.java.name, editor?.component?.className)
        // The editor receives the uri as a string inside a one-element ArrayList under
        // key_editor_images.
        assertEquals(listOf(list[0].uri.toString()), editor.getStringArrayListExtra("key_editor_images"))

        // Delete: MediaStore's trash request (granted here), then the row is in the recycle bin.
        activity.findViewById<android.view.View>(ViewIds.deleteLayout).performClick()
        // Polls up to 50 steps until the activity has started an IntentSender request, since its
        // result can only be delivered once the request exists.
        repeat(50) { if (shadowOf(activity).lastIntentSenderRequest != null) return@repeat; idle() }
        val request = shadowOf(activity).lastIntentSenderRequest
        // RESULT_OK under the request's own code plays the user's grant; the activity then
        // completes the trash.
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null)
        waitFor("the photo moved to the recycle bin") { store.row(list[0].uri)?.get(android.provider.MediaStore.MediaColumns.IS_TRASHED) == 1 }
    }

    @Test
    fun doubleTapZoomsTheShownPhoto() {
        val list = items()
        // A real picture behind the first photo, so the page's scale view can decode it.
        java.io.File(store.row(list[0].uri)!![android.provider.MediaStore.MediaColumns.DATA] as String).outputStream().use {
            // A 40 x 30 ARGB bitmap is compressed as JPEG at quality 90 into the file named by the
            // row's DATA column.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }
        DetailDataStore.allItems().value = list
        DetailDataStore.position().value = 0
        val extras = Bundle().apply { putParcelable("args-items", list[0]) }
        val activity = viewer.open(LibMediaDetailActivity::class.java, Intent(app, LibMediaDetailActivity::class.java).putExtras(extras))
        val pager = activity.findViewById<ViewPager2>(ViewIds.detailViewPager)
        // The page is the pager's view tagged with the item's mediaId(); its scale view is null
        // until that page exists.
        fun page() = testsupport.allViews(pager).firstOrNull { it.tag == list[0].mediaId() }
            ?.findViewById<SubsamplingScaleImageView>(ViewIds.scaleImageView)
        // The page shows its scale view once the picture is decoded and the preview's 500 ms are over.
        repeat(200) { if (page()?.run { isReady() && isShown && width > 0 } == true) return@repeat; idle(); Thread.sleep(5) }
        val image = page()!!
        assertTrue(image.isReady() && image.isShown)
        // MSCALE_X of the image matrix is the horizontal scale the picture is drawn at before the
        // taps.
        val before = FloatArray(9).also { image.imageMatrix.getValues(it) }[android.graphics.Matrix.MSCALE_X]

        // Down, up, down again 100 ms later: the second touch is the double tap.
        val t = android.os.SystemClock.uptimeMillis()
        // Every event hits the same point, 50,50 in view coordinates, and each up carries the down
        // time of its own down.
        fun touch(down: Long, at: Long, action: Int) =
            image.dispatchTouchEvent(android.view.MotionEvent.obtain(down, at, action, 50f, 50f, 0))
        touch(t, t, android.view.MotionEvent.ACTION_DOWN)
        touch(t, t + 50, android.view.MotionEvent.ACTION_UP)
        touch(t + 150, t + 150, android.view.MotionEvent.ACTION_DOWN)
        touch(t + 150, t + 200, android.view.MotionEvent.ACTION_UP)

        assertTrue(image.isZoomed())
        val after = FloatArray(9).also { image.imageMatrix.getValues(it) }[android.graphics.Matrix.MSCALE_X]
        // The double tap multiplies the scale by 1.5. For example, a picture fitted at 2.0 must
        // end at 3.0, within 0.01.
        assertEquals(before * 1.5f, after, 0.01f)
    }

    /** Opens the viewer on the first photo, made a real w x h picture (EXIF [exif] if given), once its scale view shows it. */
    private fun openPicture(w: Int, h: Int, exif: Int? = null): SubsamplingScaleImageView {
        val list = items()
        val file = java.io.File(store.row(list[0].uri)!![android.provider.MediaStore.MediaColumns.DATA] as String)
        file.outputStream().use {
            android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The orientation tag is written into the already compressed file, and saveAttributes
        // rewrites it in place; no tag is written when exif is null.
        if (exif != null) androidx.exifinterface.media.ExifInterface(file.path).apply {
            setAttribute(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, exif.toString()); saveAttributes()
        }
        DetailDataStore.allItems().value = list
        DetailDataStore.position().value = 0
        val extras = Bundle().apply { putParcelable("args-items", list[0]) }
        val activity = viewer.open(LibMediaDetailActivity::class.java, Intent(app, LibMediaDetailActivity::class.java).putExtras(extras))
        val pager = activity.findViewById<ViewPager2>(ViewIds.detailViewPager)
        fun page() = testsupport.allViews(pager).firstOrNull { it.tag == list[0].mediaId() }
            ?.findViewById<SubsamplingScaleImageView>(ViewIds.scaleImageView)
        repeat(200) { if (page()?.run { isReady() && isShown && width > 0 } == true) return@repeat; idle(); Thread.sleep(5) }
        // Fails here, not later, if the 200 passes ended without the view ready and shown.
        return page()!!.also { assertTrue(it.isReady() && it.isShown) }
    }

    /** Where the view draws its picture. */
    private fun shown(image: SubsamplingScaleImageView) = android.graphics.RectF(0f, 0f,
        image.drawable.intrinsicWidth.toFloat(), image.drawable.intrinsicHeight.toFloat()).also { image.imageMatrix.mapRect(it) }

    @Test
    fun photoTurnedByExifShowsUpright() {
        // 30 x 40 pixels stored, EXIF "turn 90°": the photo is 40 wide and 30 high.
        val shown = shown(openPicture(30, 40, exif = 6))
        // With 30 x 40 stored pixels and a quarter turn, the upright picture is 40 by 30, wider
        // than high; drawn unturned it would be higher than wide.
        assertTrue("shown $shown", shown.width() > shown.height())
    }

    @Test
    fun turnedPhotoFitsTheView() {
        val image = openPicture(30, 40, exif = 6)
        // In the check below, each edge may overshoot the view by half a pixel to allow for float
        // rounding.
        val shown = shown(image)
        // Inside the view, and as wide or as high as it.
        assertTrue("shown $shown in ${image.width}x${image.height}", shown.left >= -0.5f && shown.top >= -0.5f &&
            shown.right <= image.width + 0.5f && shown.bottom <= image.height + 0.5f)
        // At least one side must match the view's within half a pixel, so the picture is scaled to
        // fit rather than left at its pixel size.
        assertTrue("shown $shown", Math.abs(shown.width() - image.width) < 0.5f || Math.abs(shown.height() - image.height) < 0.5f)
    }

    @Test
    fun slowPinchZoomsTheShownPhoto() {
        val image = openPicture(40, 30)
        val cx = image.width / 2f
        val cy = image.height / 2f
        val t = android.os.SystemClock.uptimeMillis()
        // Two fingers 200 px apart move out by 1 px a step: each step scales by less than 1.01.
        fun pinch(step: Int, action: Int, pointers: Int) {
            // Each pointer gets the id of its index and is reported as a finger.
            val props = Array(pointers) { i -> android.view.MotionEvent.PointerProperties().apply { id = i; toolType = android.view.MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(pointers) { i -> android.view.MotionEvent.PointerCoords().apply {
                // Finger 0 sits left and finger 1 right of the centre, each 100 + step/2 px away.
                // They are 200 px apart at step 0, 201 at step 1 and 280 at step 80. That is a
                // total spread of 1.4, while each step grows it by at most 0.5 %.
                x = cx + (if (i == 0) -1 else 1) * (100f + step / 2f); y = cy; pressure = 1f; size = 1f } }
            // Events are 10 ms apart, so the 80 moves take 800 ms; all carry the first down's time
            // as their down time.
            image.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 10L, action, pointers, props, coords, 0, 0, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0))
        }
        pinch(0, android.view.MotionEvent.ACTION_DOWN, 1)
        // POINTER_DOWN with index 1 shifted into the action's pointer-index bits adds the second
        // finger.
        pinch(0, android.view.MotionEvent.ACTION_POINTER_DOWN or (1 shl android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2)
        for (step in 1..80) pinch(step, android.view.MotionEvent.ACTION_MOVE, 2)
        assertTrue("scale ${image.getScale()}", image.isZoomed())
    }
}
