package glidemodule

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.module.AppGlideModule
import com.fenvaro.video.editor.common.ui.EditorGlideModule

/**
 * The app's Glide module base: it registers the editors' loaders (EditorGlideModule: timeline
 * and video thumbnails, PAG frames, SVG, audio-segment stickers); the app's module adds its own
 * after them. Glide's manifest module lookup is off (the modules are listed in code).
 */
abstract class BaseGlideModule : AppGlideModule() {

    private val editorModule = EditorGlideModule()

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        editorModule.registerComponents(context, glide, registry)
    }

    override fun isManifestParsingEnabled(): Boolean = false
}
