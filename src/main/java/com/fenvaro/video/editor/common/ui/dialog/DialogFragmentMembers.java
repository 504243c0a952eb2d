/*
 * Static setters that store an EditorConfig and a UiExtension directly into an EffectsDialog's
 * config and uiExtension fields, with no checks.
 */
package com.fenvaro.video.editor.common.ui.dialog;

import com.fenvaro.video.editor.common.ui.UiExtension;

import config.EditorConfig;

public abstract class DialogFragmentMembers {

    public static void setPrimaryProvider(EffectsDialog effectsDialog, EditorConfig editorConfig) {
        effectsDialog.config = editorConfig;
    }

    public static void setSecondaryCallback(EffectsDialog effectsDialog, UiExtension uiExtension) {
        effectsDialog.uiExtension = uiExtension;
    }
}
