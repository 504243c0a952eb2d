/*
 * Declares the entry point that the Hilt component implements to inject a MusicEditFragment's
 * fields.
 */
package com.fenvaro.video.editor.common.ui.bottom.music;

public interface MusicSheetFragmentInjector {
    void inject(MusicEditFragment MusicEditFragment);
}
