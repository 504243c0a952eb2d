package com.fenvaro.video.editor.common.ui;

/** Resource ids the editor screens use (EditorColors); the resources are in res/values/video_ui_*.xml. */
public final class EditorColors {
    private EditorColors() {
    }

    public static final int seekbarInactive = com.fenvaro.video.editor.common.ui.R.color.seekbarInactive;
}
