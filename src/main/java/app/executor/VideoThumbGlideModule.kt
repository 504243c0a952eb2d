/*
 * Registers the Thumbnail-to-Bitmap loader factory when Glide builds its registry, so Glide
 * requests that use a Thumbnail model reach the video frame pipeline.
 */
package app.executor

import com.bumptech.glide.module.AppGlideModule
import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.fenvaro.photos.gallery.simple.widget.video.frame.Thumbnail

class VideoThumbGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // append places this factory after any loaders already registered for the same model and
        // resource types.
        registry.append(Thumbnail::class.java, Bitmap::class.java, VideoThumbHelper.createFactory(context))
    }
}
