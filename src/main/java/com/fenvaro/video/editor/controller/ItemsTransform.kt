/*
 * Wraps an edit result flow so that collecting it through invoke feeds every value into an
 * ItemsEmitter, which runs the pip step before results reach the given collector.
 */
package com.fenvaro.video.editor.controller

import app.layer.Timeline
import jalnetro.EditCommand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ItemsTransform(
    private val transform: Flow<EditCommand.EditState>,
    private val snapshot: Timeline,
    private val controller: AbsVideoEditor,
    private val stateCallback: ((EditCommand) -> Unit)?,
) {
    suspend operator fun invoke(collector: FlowCollector<EditCommand.EditState>) {
        transform.collect(
            ItemsEmitter(
                collector,
                snapshot,
                controller,
                stateCallback
            )
        )
    }
}
