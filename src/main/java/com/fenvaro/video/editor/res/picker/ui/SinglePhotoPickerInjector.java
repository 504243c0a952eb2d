package com.fenvaro.video.editor.res.picker.ui;

public interface SinglePhotoPickerInjector {

    /**
     * SinglePhotoPickerActivityBase casts its generatedComponent() result to this type, and a mismatch throws
     * ClassCastException.
     */
    void injectActivity(SinglePhotoPickerActivity activity);

}
