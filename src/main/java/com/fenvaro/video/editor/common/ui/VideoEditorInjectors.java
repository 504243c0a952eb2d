package com.fenvaro.video.editor.common.ui;

import state.EditorViewState;

public abstract class VideoEditorInjectors {

    /**
     * Setters used during injection. Each replaces whatever value the fragment already held.
     */
    public static void setEditorState(VideoEditorFragment fragment, EditorViewState configs){
        fragment.configs = configs;
    }

    public static void setEditorController(VideoEditorFragment fragment, UiExtension controller){
        fragment.uiExtension = controller;
    }
}
