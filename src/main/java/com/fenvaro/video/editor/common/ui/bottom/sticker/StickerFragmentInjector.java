package com.fenvaro.video.editor.common.ui.bottom.sticker;

/**
 * HiltStickerFragment casts its generatedComponent() result to this type before injecting.
 */
public interface StickerFragmentInjector {
    void inject(LiveStickerFragment liveStickerFragment);
}
