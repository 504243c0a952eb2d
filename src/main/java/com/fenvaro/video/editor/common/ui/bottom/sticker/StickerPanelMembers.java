package com.fenvaro.video.editor.common.ui.bottom.sticker;

import w8.j_2;

/**
 * Sets StickerTabFragment.dataConfig directly, replacing any earlier value.
 */
public abstract class StickerPanelMembers {

    public static void setPanelProvider(StickerTabFragment stickerTabFragment, j_2 editorConfig) {
        stickerTabFragment.dataConfig = editorConfig;
    }
}
