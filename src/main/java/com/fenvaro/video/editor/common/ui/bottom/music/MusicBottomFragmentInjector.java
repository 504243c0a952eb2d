/*
 * Declares the entry point that the Hilt component implements to inject a MusicBottomFragment's
 * fields.
 */
package com.fenvaro.video.editor.common.ui.bottom.music;

public interface MusicBottomFragmentInjector {
    void inject(MusicBottomFragment MusicBottomFragment);
}
