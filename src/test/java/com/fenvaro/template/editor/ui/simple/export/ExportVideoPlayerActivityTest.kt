/*
 * Checks ExportVideoPlayerActivity. Its start helper builds an intent for the activity carrying
 * the saved path. When launched with that intent, the activity puts a VideoPreviewFragment into
 * R.id.content, shows the video's first frame as a thumbnail, and finishes when iv_close is
 * tapped. With an empty "path" extra, the activity adds no fragment at all.
 */
package com.fenvaro.template.editor.ui.simple.export

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import resources.R
import video.VideoPreviewFragment

@RunWith(RobolectricTestRunner::class)
class ExportVideoPlayerActivityTest {

    @Test
    fun openFileAfterExportPlaysTheSavedVideo() {
        val path = "/sdcard/Movies/VID_20260101_120000.mp4"
        val first = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // The shadow retriever returns this blue 16x9 frame at time 0 for the path, so no video
        // file has to exist.
        ShadowMediaMetadataRetriever.addFrame(path, 0, first)
        // The simple editor's "open file" in the share dialog starts the player this way.
        val editor = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ExportVideoPlayerActivity.start(editor, path)
        val intent = shadowOf(editor).nextStartedActivity
        // start only records the intent under Robolectric; it must name the player activity.
        assertEquals(ExportVideoPlayerActivity::class.java.name, intent.component?.className)

        val player = Robolectric.buildActivity(ExportVideoPlayerActivity::class.java, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player.supportFragmentManager.findFragmentById(R.id.content) is VideoPreviewFragment)
        val thumbnail = player.findViewById<ImageView>(R.id.iv_thumbnail)
        // sameAs compares pixels, so the thumbnail must be the registered frame.
        assertTrue(first.sameAs((thumbnail.drawable as BitmapDrawable).bitmap))

        player.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(player.isFinishing)
    }

    @Test
    fun withoutAPathNothingIsPlayed() {
        // The intent is built by hand, putting an empty value under the "path" key start uses.
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), ExportVideoPlayerActivity::class.java)
            .putExtra("path", "")
        val player = Robolectric.buildActivity(ExportVideoPlayerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(player.supportFragmentManager.findFragmentById(R.id.content))
    }
}
