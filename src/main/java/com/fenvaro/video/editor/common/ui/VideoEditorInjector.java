/*
 * Lets a component supply a VideoEditorFragment's dependencies; injectFragment calls it.
 */
package com.fenvaro.video.editor.common.ui;

public interface VideoEditorInjector {
    void inject(VideoEditorFragment fragment);
}
