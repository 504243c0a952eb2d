package com.fenvaro.video.editor.controller

import jalnetro.EditCommand

/**
 * Told the outcome of adding a clip component (written for the editor core).
 */
fun interface ResultCallback {
    fun onResult(state: EditCommand.EditState, command: EditCommand)
}
