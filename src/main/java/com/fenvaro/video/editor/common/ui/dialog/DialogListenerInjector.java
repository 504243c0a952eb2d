package com.fenvaro.video.editor.common.ui.dialog;

/**
 * HiltBaseDialogFragment casts its generatedComponent() result to this type before injecting.
 */
public interface DialogListenerInjector {
    void inject(ReverseDialog reverseDialog);
}
