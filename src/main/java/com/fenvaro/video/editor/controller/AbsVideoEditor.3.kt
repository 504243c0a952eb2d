package com.fenvaro.video.editor.controller

import jalnetro.EditCommand
import jalnetro.FilterCommand

/**
 * The command is marked successful before it is emitted, so collectors only ever receive text
 * commands in SuccessState.
 */
private suspend fun AbsVideoEditor.emitTextCommand(command: FilterCommand) {
    command.state = EditCommand.EditState.SuccessState
    textCommandEvents.emit(command)
}
