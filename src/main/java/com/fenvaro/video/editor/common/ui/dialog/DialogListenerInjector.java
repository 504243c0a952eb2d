package com.fenvaro.video.editor.common.ui.dialog;

/**
 * HiltBaseDialogFragment casts its o2() result to this type before injecting.
 */
public interface DialogListenerInjector {
    void inject(ReverseDialog reverseDialog);
}
