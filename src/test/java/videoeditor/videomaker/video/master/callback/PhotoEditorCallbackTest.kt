/*
 * Opens a gallery picture and a gallery video through MediaItemUtils.requestOpenMedia from a
 * fragment. From the intents Robolectric records on the host activity, it checks that the picture
 * goes to PhotoEditorActivity and the video to VideoEditorActivity, each with its extras. The
 * items' files need not exist, since only the intents are checked.
 */
package videoeditor.videomaker.video.master.callback

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.gallery.ui.MediaItemUtils
import com.fenvaro.lib.photos.editor.PhotoEditorActivity
import com.fenvaro.lib.photos.editor.SaveSettings
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.video.editor.common.ui.VideoEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's callback as the gallery reaches it (installed at application start): its media open in the editors. */
@RunWith(RobolectricTestRunner::class)
class PhotoEditorCallbackTest {
    @Test
    fun aGalleryPictureOpensInThePhotoEditor_andAVideoInTheVideoEditor() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // The fragment is added by tag with no container; it only has to be attached to the
        // activity, not shown.
        activity.supportFragmentManager.beginTransaction().add(fragment, "gallery").commitNow()

        // The two items differ by class and mime type, which is what sends them to different
        // editors in the asserts below.
        val picture = ImageItem().apply { id = 7; path = "/sdcard/DCIM/a.jpg"; mimeType = "image/jpeg" }
        MediaItemUtils.requestOpenMedia(fragment, picture)
        val photoEditor = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoEditorActivity::class.java.name, photoEditor.component?.className)
        // The picture travels as its uri string in a one-element list, with the edit mode and
        // album name as plain strings.
        assertEquals(listOf(picture.uri.toString()), photoEditor.getStringArrayListExtra(SaveSettings.KEY_IMAGES))
        assertEquals("single", photoEditor.getStringExtra(SaveSettings.KEY_EDIT_MODE))
        assertEquals("default", photoEditor.getStringExtra(SaveSettings.KEY_ALBUM_NAME))

        val video = VideoItem().apply { id = 8; path = "/sdcard/DCIM/b.mp4"; mimeType = "video/mp4" }
        MediaItemUtils.requestOpenMedia(fragment, video)
        val videoEditor = shadowOf(activity).nextStartedActivity
        assertEquals(VideoEditorActivity::class.java.name, videoEditor.component?.className)
        // The video extras are parallel char-sequence arrays of paths and mime types, one element
        // each here, read under their keys as spelled.
        assertEquals(listOf("/sdcard/DCIM/b.mp4"), videoEditor.getCharSequenceArrayExtra("key_request_media_ptahs")!!.map { it.toString() })
        assertEquals(listOf("video/mp4"), videoEditor.getCharSequenceArrayExtra("key_request_media_types")!!.map { it.toString() })
    }
}
