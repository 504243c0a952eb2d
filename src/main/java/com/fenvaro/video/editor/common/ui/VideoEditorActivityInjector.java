package com.fenvaro.video.editor.common.ui;

/**
 * What BaseEditorActivity asks of its activity component: the editor screen's injected fields
 * (the app's UiExtension and the editor fragment it hosts).
 */
public interface VideoEditorActivityInjector {
    void inject(VideoEditorActivity activity);
}
