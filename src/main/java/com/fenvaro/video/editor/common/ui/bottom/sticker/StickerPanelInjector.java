package com.fenvaro.video.editor.common.ui.bottom.sticker;

/**
 * HiltStickerPanelFragment casts its generatedComponent() result to this type before injecting.
 */
public interface StickerPanelInjector {
    void inject(StickerTabFragment stickerTabFragment);
}
