package com.fenvaro.video.editor.common.ui;

/**
 * The ids the canvas panel (CanvasBottomFragment) compares clicks with (written for the panel; the
 * first commit names the holder but does not hold it): the views of its tool panel layout
 * (ToolPanelBinding). The scale row steps back and forward 3 points, the fill button switches
 * between fit and fill, back leaves, the last two undo and redo the panel's steps.
 */
public final class AppR {
    private AppR() {}

    public static final int editor_backward_3s = EditorUiIds.toolUndoButton;
    public static final int editor_forward_3s = EditorUiIds.toolPlayButton;
    public static final int editor_play_button = EditorUiIds.toolRedoButton;
    public static final int editor_cancel = EditorUiIds.toolBackButton;
    public static final int editor_undo = EditorUiIds.toolCloseButton;
    public static final int editor_redo = EditorUiIds.toolConfirmButton;
}
