package com.fenvaro.media.matrix.editor_v2.component

import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.data.TemplateImage

/** An empty template of the given TemplateType, filled in by the template editor. */
class AVTemplate(avEngine: AVEngine, val templateType: Int) : AVComponent(avEngine) {
    /** The template's picture slots, in template order (the media the user puts in replaces each). */
    val mImageList: MutableList<TemplateImage> = ArrayList()

    init {
        mHandle = create()
    }

    /** Whether the template's slots take videos (else pictures only); the stand-in engine's templates all do. */
    var mSupportVideo: Boolean = true

    override fun create(): Long = createEmptyTemplate(templateType)

    override fun getType() = AVComponentType.COMPONENT_TEMPLATE
}
