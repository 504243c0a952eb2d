/*
 * Registers the editor's custom Glide components when Glide builds its registry, so image requests
 * for the editor's own model types reach the matching loaders. Each call maps a model or data
 * class to an output class. SVG streams are decoded and then transcoded to PictureDrawable.
 * TimeLineThumbnail, UriVideoSource and PagThumbnailModel each yield a Bitmap, and AudioSegment
 * yields a Drawable.
 */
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
import com.bumptech.glide.module.LibraryGlideModule
import com.caverock.androidsvg.SVG
import java.io.InputStream

class EditorGlideModule : LibraryGlideModule() {

    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        super.registerComponents(context, glide, registry)

        // SvgDecoder turns an InputStream into SVG, and SvgDrawableTranscoder then turns that
        // SVG into a PictureDrawable.
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())

        // prepend puts this fetcher ahead of any loader already registered for TimeLineThumbnail,
        // so it is tried first; the append calls below go after existing entries instead.
        registry.prepend(
            TimeLineThumbnail::class.java,
            Bitmap::class.java,
            RetrieverCache.createFetcherFactory()
        )

        registry.append(
            AudioSegment::class.java,
            Drawable::class.java,
            StickerLoaderFactory(context)
        )

        registry.append(
            UriVideoSource::class.java,
            Bitmap::class.java,
            VideoThumbnailLoaderFactory(context)
        )

        registry.append(
            PagThumbnailModel::class.java,
            Bitmap::class.java,
            PagLoaderFactory(context)
        )
    }

}
