/*
 * Static setter that writes an EditorConfig directly into a StickerTabFragment's dataConfig field.
 */
package com.fenvaro.video.editor.common.ui.bottom.sticker;

import config.EditorConfig;

public abstract class StickerPanelMembers {

    public static void setPanelProvider(StickerTabFragment stickerTabFragment, EditorConfig editorConfig) {
        stickerTabFragment.dataConfig = editorConfig;
    }
}
