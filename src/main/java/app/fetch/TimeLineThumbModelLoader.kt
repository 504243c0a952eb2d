package app.fetch

import K3.e_2
import android.graphics.Bitmap
import android.text.TextUtils
import app.overlay.TimeLineThumbnail
import java.io.File
import p3.h_2
import v3.m_2

class TimeLineThumbModelLoader(val thumbFetcherListener: DownloadListener) : m_2<TimeLineThumbnail, Bitmap> {

    override fun a(model: TimeLineThumbnail): Boolean {
        return handles(model)
    }

    override fun b(model: TimeLineThumbnail, i: Int, i1: Int, options: h_2): m_2.a_2<Bitmap> {
        return buildLoadData(model, i, i1, options)
    }

    /**
     * The cache key is the path plus the timestamp, for example "/v.mp4_2000000", so each frame
     * time gets its own entry. The requested size and options do not change the key.
     */
    fun buildLoadData(model: TimeLineThumbnail, i: Int, i1: Int, options: h_2): m_2.a_2<Bitmap> {
        return m_2.a_2(e_2(model.path + "_" + model.thumbAtTimeUs), TimeLineThumbDataFetcher(model, thumbFetcherListener))
    }

    /**
     * Accepts only a non-empty path that points to an existing file.
     */
    fun handles(model: TimeLineThumbnail): Boolean {
        return !TextUtils.isEmpty(model.path) && File(model.path).exists()
    }
}
