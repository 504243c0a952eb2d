/*
 * Glide loader from a StickerItem2 already on the device to a Drawable: the Loader finds the
 * sticker's file and pairs a size-bearing cache key with a Fetcher, which decodes that file when
 * Glide calls it, shrunk by a power of two toward the requested size.
 */
package loader

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import model.StickerItem2
import java.io.File

/**
 * Glide loader of a downloaded sticker (StickerItem2) as a Drawable: the picture at its download
 * path (else its local path), decoded at about the requested size. Stickers not on the device are
 * left to other loaders.
 */
class StickerDrawableLoaderFactory(private val context: Context) : ModelLoaderFactory<StickerItem2, Drawable> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<StickerItem2, Drawable> = Loader(context)

    override fun teardown() {}

    private class Loader(private val context: Context) : ModelLoader<StickerItem2, Drawable> {
        override fun buildLoadData(model: StickerItem2, width: Int, height: Int, options: Options): ModelLoader.LoadData<Drawable>? {
            val file = fileOf(model) ?: return null
            // The key holds path and size, so one sticker asked at 100x100 and at 200x200 is
            // cached twice, as "/s.png:100:100" and "/s.png:200:200".
            return ModelLoader.LoadData(ObjectKey("${file.path}:$width:$height"), Fetcher(context, file, width, height))
        }

        override fun handles(model: StickerItem2): Boolean = fileOf(model) != null

        /**
         * The download path wins; a null, empty or non-file path is skipped.
         */
        private fun fileOf(model: StickerItem2): File? =
            listOf(model.downloadPath, model.localPath).firstOrNull { !it.isNullOrEmpty() && File(it).isFile }?.let(::File)
    }

    private class Fetcher(
        private val context: Context,
        private val file: File,
        private val width: Int,
        private val height: Int,
    ) : DataFetcher<Drawable> {
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            var sample = 1
            if (width > 0 && height > 0) {
                // Doubles the sample while halving again still covers the request on both sides: a
                // 1000x800 picture asked at 200x200 goes 1, 2, 4 and stops at 4 (1000/8 is 125),
                // giving 250x200; a size of zero or less decodes at full size.
                while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
            }
            val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
            // A file that cannot be decoded gives a null bitmap and a failed load.
            if (bitmap == null) {
                callback.onLoadFailed(IllegalStateException("not a picture: ${file.path}"))
            } else {
                callback.onDataReady(BitmapDrawable(context.resources, bitmap))
            }
        }

        override fun cleanup() {}

        override fun cancel() {}

        override fun getDataClass(): Class<Drawable> = Drawable::class.java

        override fun getDataSource(): DataSource = DataSource.LOCAL
    }
}
