/*
 * Shows the media details dialog for items held in a fake media store and reads its text fields
 * and which rows are visible. The show helper builds an activity, shows the fragment under the tag
 * "info" and runs pending transactions and looper work, so the views exist when it returns. One
 * test writes EXIF tags into a real JPEG so that the camera rows are filled. Another gives a video
 * no width or height so that the resolution row is hidden. The last deletes the file before
 * showing the dialog, so the dialog closes itself with a toast.
 */
package gallery.dialog

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.exifinterface.media.ExifInterface
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The viewer's "info" action: the details dialog of one photo or video. */
@RunWith(RobolectricTestRunner::class)
class MediaInfoFragmentTest {
    /**
     * The rule provides the fake store that these tests add rows to.
     */
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store
    private val app get() = RuntimeEnvironment.getApplication()

    private fun show(item: MediaItem): Pair<AppCompatActivity, MediaInfoFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The theme is set before the dialog is inflated, so its views use it.
        activity.setTheme(R.style.GalleryTheme_Light)
        val fragment = MediaInfoFragment.newInstance(item)
        fragment.show(activity.supportFragmentManager, "info")
        // Without this, show would only queue the transaction and requireView would fail.
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return activity to fragment
    }

    /**
     * Both helpers need the view created by show; calling them after the dialog is dismissed would
     * throw.
     */
    private fun MediaInfoFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun MediaInfoFragment.shown(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun photoShowsNameSizeAndCameraFromExif() {
        val uri = store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val file = File(store.camera, "IMG_1.jpg")
        // A real, decodable JPEG is written first, because ExifInterface saves tags into an
        // existing JPEG file.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(file.absolutePath).apply {
            setAttribute(ExifInterface.TAG_MAKE, "Canon")
            setAttribute(ExifInterface.TAG_MODEL, "EOS 80D")
            setAttribute(ExifInterface.TAG_F_NUMBER, "2.8")
            // A rational value: 45 divided by 10 is shown as "4.5mm".
            setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "45/10")
            saveAttributes()
        }
        val (_, f) = show(store.item(uri))

        assertEquals("IMG_1.jpg", f.text(ViewIds.infoName))
        assertEquals("16 B", f.text(ViewIds.infoSize))
        assertEquals(file.absolutePath, f.text(ViewIds.infoPath))
        assertEquals("Canon EOS 80D", f.text(ViewIds.infoDevice))
        assertEquals("f/2.8", f.text(ViewIds.infoAperture))
        assertEquals("4.5mm", f.text(ViewIds.infoFocalLength))
        // The fake rows carry no width or height: the resolution row is hidden, not "0 x 0".
        assertFalse(f.shown(ViewIds.infoResolutionLayout))
        assertFalse(f.shown(ViewIds.infoDurationLayout))
    }

    @Test
    fun videoWithoutSizeHidesResolutionAndShowsDuration() {
        // 65_000 ms is 65 s, shown as minutes and seconds "01:05".
        val uri = store.addVideo(store.camera, "VID_1.mp4", modified = 100, durationMs = 65_000, width = 0, height = 0)
        val (_, f) = show(store.item(uri))

        assertFalse(f.shown(ViewIds.infoResolutionLayout))
        assertTrue(f.shown(ViewIds.infoDurationLayout))
        assertEquals("01:05", f.text(ViewIds.infoDuration))
        // No camera make or model exists for this video, so the device row is hidden.
        assertFalse(f.shown(ViewIds.infoDeviceLayout))
    }

    @Test
    fun missingFileClosesDialogWithHint() {
        val uri = store.addImage(store.camera, "IMG_2.jpg", modified = 100)
        val mediaItem = store.item(uri)
        // The store row is read before the file is deleted, so the item still points at the
        // missing path.
        File(store.camera, "IMG_2.jpg").delete()
        val (activity, _) = show(mediaItem)

        assertEquals("The file does not exist", ShadowToast.getTextOfLatestToast())
        // The dialog dismisses itself, so no fragment is left under the "info" tag.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("info") == null)
    }
}
