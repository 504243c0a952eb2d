package com.fenvaro.video.editor.common.ui.dialog;

/**
 * HiltDialogFragment casts its o2() result to this type before injecting.
 */
public interface DialogFragmentInjector {
    void inject(EffectsDialog EffectsDialog);
}
