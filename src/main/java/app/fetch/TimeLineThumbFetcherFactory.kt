package app.fetch

import android.graphics.Bitmap
import app.overlay.TimeLineThumbnail
import v3.m_2
import v3.n_2
import v3.q_2

class TimeLineThumbFetcherFactory(val thumbFetcherListener: DownloadListener) : n_2<TimeLineThumbnail, Bitmap> {

    /**
     * The factory argument is unused, and every call builds a new loader that shares the one
     * listener.
     */
    override fun b(multiFactory: q_2): m_2<TimeLineThumbnail, Bitmap> {
        return TimeLineThumbModelLoader(thumbFetcherListener)
    }
}
