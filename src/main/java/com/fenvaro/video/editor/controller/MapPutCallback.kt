/*
 * Handles the add result for a text component. On success it records a new TextParameter and the
 * added component in the editor's sticker map, then reports success. On failure it reports the
 * original parameter.
 */
package com.fenvaro.video.editor.controller

import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVComponent
import app.layer.TextParameter
import jalnetro.EditCommand.EditState
import kotlin.jvm.internal.Ref

class MapPutCallback(
    private val callback: ((TextParameter, EditState) -> Unit)?,
    private val parameter: TextParameter,
    private val editor: AbsVideoEditor,
    private val holder: Ref.ObjectRef<AVComponent?>
) : ComponentCallback {
    override fun onAddSuccess() {
        val copy = TextParameter(parameter)
        // The holder's element must already be set when the engine reports success, or the
        // not-null assertion throws.
        editor.stickerDataMap[parameter.key.key] = Pair(copy, holder.element!!)
        // The caller receives the same object that was stored in the map.
        callback?.invoke(copy, EditState.SuccessState)
    }

    override fun onAddFailed() {
        callback?.invoke(parameter, EditState.FailureState)
    }
}
