package glide

import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide set-up that its modules (callback.GlideModule) extend: Glide's defaults, and no
 * modules read from the manifest (the old manifest scheme is not used).
 */
abstract class GlideModuleBase : AppGlideModule() {
    override fun isManifestParsingEnabled(): Boolean = false
}
