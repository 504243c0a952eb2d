package app.executor

import K3.e_2
import android.content.Context
import android.graphics.Bitmap
import com.fenvaro.photos.gallery.simple.widget.video.frame.Thumbnail
import p3.h_2
import v3.m_2

class VideoThumbModelLoader(val thumbFetcherListener: ThumbnailLoader, val context: Context) : m_2<Thumbnail, Bitmap> {

    override fun a(model: Thumbnail): Boolean {
        return handles(model)
    }

    override fun b(model: Thumbnail, i: Int, i1: Int, options: h_2): m_2.a_2<Bitmap> {
        return buildLoadData(model, i, i1, options)
    }

    /**
     * The cache key is the URI plus the timestamp, so two frame times of one video get separate
     * entries. The requested size is not part of the key.
     */
    fun buildLoadData(model: Thumbnail, i: Int, i1: Int, options: h_2): m_2.a_2<Bitmap> {
        val mediaUri = model.uri
        val timeUs = model.timeUs
        return m_2.a_2(e_2("$mediaUri" + "_" + timeUs), VideoThumbDataFetcher(model, thumbFetcherListener, context))
    }

    /**
     * Accepts every Thumbnail without checking that the URI resolves.
     */
    fun handles(model: Thumbnail): Boolean {
        return true
    }


}
