package app.executor

import android.content.Context
import android.graphics.Bitmap
import com.fenvaro.photos.gallery.simple.widget.video.frame.Thumbnail
import v3.m_2
import v3.n_2
import v3.q_2

/**
 * Every call to b builds a new loader that shares the same listener and context.
 */
class VideoThumbFetcherFactory(val thumbFetcherListener: ThumbnailLoader, val context: Context) : n_2<Thumbnail, Bitmap> {

    override fun b(multiFactory: q_2): m_2<Thumbnail, Bitmap> {
        return VideoThumbModelLoader(thumbFetcherListener, context)
    }
}
