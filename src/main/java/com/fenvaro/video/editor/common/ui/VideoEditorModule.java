package com.fenvaro.video.editor.common.ui;

/**
 * The editor screen's Hilt module (its scrambled marker interface dropped): the component makes the
 * activity's fragment with createEditor.
 */
public abstract class VideoEditorModule {

    /**
     * Returns a new fragment on every call. No instance is shared.
     */
    public static VideoEditorFragment createEditor() {
        return new VideoEditorFragment();
    }
}
