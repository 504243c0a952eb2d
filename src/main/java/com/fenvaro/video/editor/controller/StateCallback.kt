package com.fenvaro.video.editor.controller

import jalnetro.EditCommand

/**
 * Told when an edit command has been applied or has failed (written for the editor core).
 */
fun interface StateCallback {
    fun onStateChanged(state: EditCommand.EditState, command: EditCommand)
}
