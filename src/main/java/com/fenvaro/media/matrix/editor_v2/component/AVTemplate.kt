package com.fenvaro.media.matrix.editor_v2.component

import com.fenvaro.media.matrix.editor_v2.AVEngine

/** An empty template of the given TemplateType, filled in by the template editor. */
class AVTemplate(avEngine: AVEngine, val templateType: Int) : AVComponent(avEngine) {
    init {
        mHandle = create()
    }

    /** Whether the template's slots take videos (else pictures only); the stand-in engine's templates all do. */
    var mSupportVideo: Boolean = true

    override fun create(): Long = createEmptyTemplate(templateType)

    override fun getType() = AVComponentType.COMPONENT_TEMPLATE
}
