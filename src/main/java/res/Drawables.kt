package res

import videoeditor.videomaker.video.master.R

/** Drawable ids the code names through this holder. */
object Drawables {
    /** Texture of the old-photo engine effect. */
    @JvmField
    val oldPhoto = R.drawable.old_photo
}
