package com.fenvaro.video.editor.common.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import app.canvas.PagThumbnailModel
import app.canvas.UriVideoSource
import app.glide.thumb.PagLoaderFactory
import app.glide.thumb.RetrieverCache
import app.glide.thumb.StickerLoaderFactory
import app.glide.thumb.SvgDecoder
import app.glide.thumb.SvgDrawableTranscoder
import app.glide.thumb.VideoThumbnailLoaderFactory
import app.layer.AudioSegment
import app.overlay.TimeLineThumbnail
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import java.io.InputStream

class EditorGlideModule : F3.c_2() {

    /**
     * Each editor model type is paired with one result class. TimeLineThumbnail, UriVideoSource
     * and PagThumbnailModel give a Bitmap, and AudioSegment gives a Drawable.
     */
    override fun a(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        super.a(context, glide, registry)

        // SvgDecoder turns an InputStream into N3.c_2, and SvgDrawableTranscoder then turns that
        // N3.c_2 into a PictureDrawable.
        registry.r(N3.c_2::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .a(InputStream::class.java, N3.c_2::class.java, SvgDecoder())

        registry.o(
            TimeLineThumbnail::class.java,
            Bitmap::class.java,
            RetrieverCache.createFetcherFactory()
        )

        registry.b(
            AudioSegment::class.java,
            Drawable::class.java,
            StickerLoaderFactory(context)
        )

        registry.b(
            UriVideoSource::class.java,
            Bitmap::class.java,
            VideoThumbnailLoaderFactory(context)
        )

        registry.b(
            PagThumbnailModel::class.java,
            Bitmap::class.java,
            PagLoaderFactory(context)
        )
    }

}
