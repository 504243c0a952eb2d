package com.fenvaro.video.editor.common.ui.dialog;

import com.fenvaro.video.editor.common.ui.UiExtension;

import w8.j_2;

/**
 * Static setters assign EffectsDialog fields directly. Each call overwrites any earlier value.
 */
public abstract class DialogFragmentMembers {

    public static void setPrimaryProvider(EffectsDialog effectsDialog, j_2 editorConfig) {
        effectsDialog.config = editorConfig;
    }

    public static void setSecondaryCallback(EffectsDialog effectsDialog, UiExtension uiExtension) {
        effectsDialog.uiExtension = uiExtension;
    }
}
