/*
 * Inflates the album select bar and feeds it selections of 0, 1 and 2 albums, checking which
 * actions are enabled and what the pin label reads, then taps two actions and checks that the
 * callback gets them in tap order.
 */
package com.fenvaro.photos.gallery.common.lib.widget

import android.view.LayoutInflater
import android.widget.TextView
import callback.SelectAlbumCallback
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.simple.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Albums in select mode: rename and pin need exactly one album, delete at least one; the bar reports the tap. */
@RunWith(RobolectricTestRunner::class)
class SelectAlbumControlBarTest {
    /**
     * Test albums are named and placed after their id, such as A3 at /sdcard/A3; top marks an
     * album as already pinned.
     */
    private fun album(id: Long, top: Boolean = false) =
        AlbumItem(id, "A$id", "/sdcard/A$id", AlbumItem.TYPE_FOLDER).apply { isTop = top }

    @Test
    fun actionsFollowTheSelection() {
        val context = RuntimeEnvironment.getApplication()
        context.setTheme(R.style.GalleryTheme_Light)
        // The layout is inflated with no parent, and its root is the SelectAlbumControlBar itself.
        val bar = LayoutInflater.from(context).inflate(R.layout.gallery_select_album_bar, null) as SelectAlbumControlBar
        val taps = mutableListOf<String>()
        // Each callback appends its action's name, so the list keeps the order of the taps.
        bar.mCallback = object : SelectAlbumCallback {
            override fun onRename() { taps += "rename" }
            override fun onDelete() { taps += "delete" }
            override fun onMarkTop() { taps += "top" }
        }

        // Two albums: delete stays enabled, but rename and pin are off.
        bar.updateForSelection(listOf(album(1), album(2)))
        assertFalse(bar.mRenameView.isEnabled)
        assertTrue(bar.mDeleteView.isEnabled)
        assertFalse(bar.mMarkTopView.isEnabled)

        // One pinned album enables rename and pin, and the pin action then reads "Unpin".
        bar.updateForSelection(listOf(album(3, top = true)))
        assertTrue(bar.mRenameView.isEnabled)
        assertTrue(bar.mMarkTopView.isEnabled)
        assertEquals("Unpin", (bar.mMarkTopView as TextView).text.toString())

        // An empty selection turns delete off too, and the label goes back to "Pin to top".
        bar.updateForSelection(emptyList())
        assertFalse(bar.mDeleteView.isEnabled)
        assertEquals("Pin to top", (bar.mMarkTopView as TextView).text.toString())

        // The taps go to the layouts, which report to the callback; "top" was never tapped, so it
        // must not show up in the list.
        bar.findViewById<android.view.View>(R.id.gallery_album_delete_layout).performClick()
        bar.findViewById<android.view.View>(R.id.gallery_rename_layout).performClick()
        assertEquals(listOf("delete", "rename"), taps)
    }
}
