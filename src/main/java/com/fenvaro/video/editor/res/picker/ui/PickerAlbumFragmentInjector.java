package com.fenvaro.video.editor.res.picker.ui;

public interface PickerAlbumFragmentInjector {

    /**
     * PickerAlbumFragmentBase casts its generatedComponent() result to this type, and a mismatch throws
     * ClassCastException.
     */
    void injectFragment(MediaPickerFragment fragment);

}
