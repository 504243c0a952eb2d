package com.fenvaro.video.editor.res.picker.ui;

public interface ResPickerFragmentInjector {

    /**
     * PickerFragmentBase casts its generatedComponent() result to this type, and a mismatch throws
     * ClassCastException.
     */
    void injectFragment(ResPickerFragment fragment);

}
