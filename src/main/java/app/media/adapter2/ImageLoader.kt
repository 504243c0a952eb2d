/*
 * Loads a media item's thumbnail into an ImageView with Glide. The image is center-cropped, given
 * rounded corners, cross-faded in and cached on disk, and a placeholder chosen by the item's flag
 * shows until it arrives.
 */
package app.media.adapter2

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.fenvaro.videotoolbase.data.AudioItem
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolui.DrawableIds
import com.fenvaro.videotoolui.DrawableRes
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

object ImageLoader {
    /** Load a thumbnail into the provided ImageView according to the given media item. */
    fun load(view: ImageView, item: MediaItem2, forAlbum: Boolean = false) {
        // Audio items load their albumUri rather than their own uri. The corner radius comes from
        // an integer resource and is applied as a pixel radius by RoundedCorners.
        Glide.with(view.context)
            .load(if (item is AudioItem) item.albumUri else item.uri)
            .centerCrop()
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(view.context.resources.getInteger(DrawableIds.resId))))
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(
                when (item.flag) {
                    // A flag of 0 shows the video placeholder and 2 the image one. Any other flag
                    // falls to the audio placeholder, or to the album placeholder when forAlbum is
                    // set, as AlbumAdapter passes.
                    0 -> DrawableRes.ic_placeholder_video
                    2 -> DrawableRes.ic_placeholder_image
                    else -> if (forAlbum) DrawableRes.ic_placeholder_album else DrawableRes.ic_placeholder_audio
                }
            )
            .format(DecodeFormat.PREFER_RGB_565)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(view)
    }
}
