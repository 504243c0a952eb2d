/*
 * Robolectric shadow that binds the old engine's editor (CoVideoEditor, libfenvaro-editor, which
 * cannot be loaded here) to its player stand-in: a source the editor adds reaches VideoPlayerV2,
 * whose clock runs over the source's length. Its other natives do nothing.
 */
package com.fenvaro.media.matrix.natives

import com.fenvaro.media.matrix.video.editor.CoVideoEditor
import com.fenvaro.media.matrix.video.player.VideoPlayerV2
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

@Implements(CoVideoEditor::class)
class ShadowCoVideoEditor {
    @RealObject
    lateinit var realEditor: CoVideoEditor

    @Implementation
    fun addDataSource(handle: Long, path: String, sourceId: String) = (realEditor.getPlayer2() as VideoPlayerV2).setSource(path)
}
