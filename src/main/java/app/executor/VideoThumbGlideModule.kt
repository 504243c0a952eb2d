package app.executor

import F3.c_2
import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.fenvaro.photos.gallery.simple.widget.video.frame.Thumbnail

class VideoThumbGlideModule : c_2() {

    /**
     * The base setup runs first, then the Thumbnail and Bitmap classes are passed to the registry
     * with a factory built on this context.
     */
    override fun a(context: Context, glide: Glide, registry: Registry) {
        super.a(context, glide, registry)
        registry.b(Thumbnail::class.java, Bitmap::class.java, VideoThumbHelper.createFactory(context))
    }
}
