package com.fenvaro.video.editor.common.ui.dialog;

/**
 * HiltDialogFragment casts its generatedComponent() result to this type before injecting.
 */
public interface DialogFragmentInjector {
    void inject(EffectsDialog EffectsDialog);
}
