package com.fenvaro.video.editor.common.ui;

public abstract class VideoEditorModule implements Tc.d_2 {

    /**
     * Returns a new fragment on every call. No instance is shared.
     */
    public static VideoEditorFragment createEditor() {
        return new VideoEditorFragment();
    }
}
