package gallery.adapters

import android.widget.FrameLayout
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The album dropdown of the resource pickers: a cell's click opens its album. */
@RunWith(RobolectricTestRunner::class)
class AlbumAdapterTest {
    @Test
    fun aClickOnACellThatLeftTheList_isIgnored() {
        val context = RuntimeEnvironment.getApplication()
        val clicks = mutableListOf<AlbumItem>()
        val adapter = AlbumAdapter(context, object : AlbumAdapter.OnAlbumClickListener {
            override fun onAlbumClick(album: AlbumItem) { clicks += album }
        })
        // A cell without an adapter position, as one being removed from the list.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)

        holder.itemView.performClick()

        assertEquals(emptyList<AlbumItem>(), clicks)
    }
}
