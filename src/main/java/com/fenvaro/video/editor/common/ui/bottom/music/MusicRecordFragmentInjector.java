/*
 * Declares the entry point that the Hilt component implements to inject a MusicRecordFragment's
 * fields.
 */
package com.fenvaro.video.editor.common.ui.bottom.music;

public interface MusicRecordFragmentInjector {
    void inject(MusicRecordFragment MusicRecordFragment);
}
