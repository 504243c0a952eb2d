/*
 * Feeds the albums-tab adapter one entry of each kind and lays it out in a real RecyclerView. The
 * test then checks that each position gets its own view holder type, its title and subtitle, and
 * the folded cell's thumbnail count. It finishes by checking that a tile click reaches the
 * AlbumCallback with its adapter position. MediaDataHolder.enabled is global state, so the test
 * switches it off and tearDown switches it back.
 */
package gallery.album.list

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.AlbumCallback
import app.album.viewholder.AlbumActionViewHolder
import app.album.viewholder.AlbumItemViewHolder
import app.album.viewholder.OtherAlbumViewHolder
import app.res.R
import com.fenvaro.photos.gallery.common.lib.widget.SquareCornerImageView
import com.fenvaro.photos.gallery.data.MediaDataHolder
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.OtherAlbumItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.layOut

/** The albums tab: the "new album" action, album tiles and the folded "other albums" cell; clicks reach the screen. */
@RunWith(RobolectricTestRunner::class)
class AlbumListAdapterTest {
    @After
    fun tearDown() {
        // Restores the global flag, so tests run later in the same process see it on.
        MediaDataHolder.enabled = true
    }

    @Test
    fun listsActionAlbumsAndOtherAlbums() {
        // Switched off for the duration of this test only.
        MediaDataHolder.enabled = false
        val context = RuntimeEnvironment.getApplication()
        val clicks = mutableListOf<Int>()
        val adapter = AlbumListAdapter(LayoutInflater.from(context), object : AlbumCallback {
            override fun onItemClick(view: View, position: Int) { clicks += position }
        })
        val camera = AlbumItem(1, "Camera", "/sdcard/DCIM/Camera", AlbumItem.TYPE_FOLDER).apply {
            // Two images, so the tile's subtitle should read 2.
            add(ImageItem().apply { setId(11) }); add(ImageItem().apply { setId(12) })
        }
        val other = OtherAlbumItem().apply {
            for (i in 1..5) addAlbum(AlbumItem(100L + i, "Small $i", "/sdcard/s$i", AlbumItem.TYPE_FOLDER).apply {
                add(ImageItem().apply { setId(200L + i) })
            })
        }
        // The list order fixes the positions: the action entry (id -7, no name or path) at 0,
        // Camera at 1, the folded albums at 2.
        adapter.setData(listOf(AlbumItem(-7, null, null, AlbumItem.TYPE_ACTION), camera, other))

        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // The list needs a parent with a fixed size so that layOut can measure and place all three
        // rows.
        FrameLayout(context).addView(list, 1080, 2000)
        layOut(list, 1080, 2000)

        assertTrue(list.findViewHolderForAdapterPosition(0) is AlbumActionViewHolder)
        val tile = list.findViewHolderForAdapterPosition(1) as AlbumItemViewHolder
        assertEquals("Camera", tile.itemView.findViewById<TextView>(R.id.album_title).text.toString())
        assertEquals("2", tile.itemView.findViewById<TextView>(R.id.album_subtitle).text.toString())
        val folded = list.findViewHolderForAdapterPosition(2) as OtherAlbumViewHolder
        assertEquals("Other albums", folded.itemView.findViewById<TextView>(R.id.album_title).text.toString())
        // The subtitle joins the folded album names in insertion order, separated by a comma and a
        // space.
        assertEquals("Small 1, Small 2, Small 3, Small 4, Small 5", folded.itemView.findViewById<TextView>(R.id.album_subtitle).text.toString())
        // The thumbnail count equals the number of albums added to the folded cell.
        assertEquals(5, folded.itemView.findViewById<SquareCornerImageView>(R.id.album_thumbnail_count).getCount())

        tile.itemView.performClick()
        // The callback receives the tile's adapter position, not an id.
        assertEquals(listOf(1), clicks)
    }
}
