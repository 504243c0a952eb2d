/*
 * Static setters that write an EditorConfig and a UiExtension straight into a
 * LiveStickerFragment's config and uiExtension fields, storing whatever is passed, null included.
 */
package com.fenvaro.video.editor.common.ui.bottom.sticker;

import com.fenvaro.video.editor.common.ui.UiExtension;

import config.EditorConfig;

public abstract class StickerFragmentMembers {

    public static void setProvider(LiveStickerFragment liveStickerFragment, EditorConfig editorConfig) {
        liveStickerFragment.config = editorConfig;
    }

    public static void setCallback(LiveStickerFragment liveStickerFragment, UiExtension uiExtension) {
        liveStickerFragment.uiExtension = uiExtension;
    }
}
