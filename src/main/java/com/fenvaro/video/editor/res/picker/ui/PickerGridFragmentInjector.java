package com.fenvaro.video.editor.res.picker.ui;

public interface PickerGridFragmentInjector {

    /**
     * PickerGridFragmentBase casts its generatedComponent() result to this type, and a mismatch throws
     * ClassCastException.
     */
    void injectFragment(PhotoDetailFragment fragment);

}
