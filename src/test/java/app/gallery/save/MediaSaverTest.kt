/*
 * Writes a cached JPEG into the gallery with MediaSaver and checks the MediaStore row and file it
 * leaves. The SaveCallback object records which of its two methods ran in result, and the
 * assertions read it right after saveItem returns, so they expect the callback to have run before
 * that return. The missing-file case must report failure and leave no image row.
 */
package app.gallery.save

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import com.fenvaro.photos.gallery.data.SaveCallback
import com.fenvaro.photos.gallery.data.bean.CacheImageItem
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Saving an edited image into the gallery: a DCIM row written through MediaStore, JPEGs dated. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaSaverTest {
    /**
     * Each test gets a new rule and so an empty image table, which the single() and size checks
     * rely on.
     */
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Null until a callback fires; stays null if saveItem returned before calling back.
     */
    private var result: String? = null
    private val callback = object : SaveCallback {
        override fun onSuccess() { result = "success" }
        override fun onFailure() { result = "failure" }
    }

    private fun cachedJpeg(name: String): CacheImageItem {
        val file = File(app.cacheDir, name)
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // The Robolectric native graphics mode set on the class makes compress write real JPEG
        // bytes, which decodeFile later reads.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return CacheImageItem().apply { path = file.absolutePath; mimeType = "image/jpeg" }
    }

    @Test
    fun savesJpegIntoDcimGalleryWithItsDate() {
        // A full path under the storage root is passed as the target folder.
        MediaSaver(app, app.contentResolver, callback).saveItem(cachedJpeg("edit.jpg"), "/storage/emulated/0/DCIM/Gallery")

        assertEquals("success", result)
        val row = store.rows("images").single()
        assertEquals("edit.jpg", row[MediaStore.MediaColumns.DISPLAY_NAME])
        // Worked case: "/storage/emulated/0/DCIM/Gallery" is expected to be stored as the relative
        // path "DCIM/Gallery".
        assertEquals("DCIM/Gallery", row[MediaStore.MediaColumns.RELATIVE_PATH])
        // A pending value of 0 means the row was released once the bytes were written.
        assertEquals("written, no longer pending", 0, (row[MediaStore.MediaColumns.IS_PENDING] as Number).toInt())
        // 40 is the width of the bitmap that cachedJpeg made.
        assertEquals(40, (row[MediaStore.MediaColumns.WIDTH] as Number).toInt())
        val saved = File(row[MediaStore.MediaColumns.DATA] as String)
        assertEquals(30, BitmapFactory.decodeFile(saved.absolutePath).height)
        // The saved JPEG must carry an EXIF date, which the cached file never had.
        assertNotNull(ExifInterface(saved.absolutePath).getAttribute(ExifInterface.TAG_DATETIME))
    }

    @Test
    fun missingSourceFileFails() {
        val item = CacheImageItem().apply { path = File(app.cacheDir, "gone.jpg").absolutePath; mimeType = "image/jpeg" }
        // The source file was never written; the target folder is null.
        MediaSaver(app, app.contentResolver, callback).saveItem(item, null)
        assertEquals("failure", result)
        assertEquals(0, store.rows("images").size)
    }
}
