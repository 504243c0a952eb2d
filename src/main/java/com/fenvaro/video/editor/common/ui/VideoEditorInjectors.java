/*
 * Static setters that each assign one dependency, configs or uiExtension, straight onto a
 * VideoEditorFragment's fields.
 */
package com.fenvaro.video.editor.common.ui;

import config.EditorConfig;

public abstract class VideoEditorInjectors {

    public static void setEditorState(VideoEditorFragment fragment, EditorConfig configs){
        fragment.configs = configs;
    }

    public static void setEditorController(VideoEditorFragment fragment, UiExtension controller){
        fragment.uiExtension = controller;
    }
}
