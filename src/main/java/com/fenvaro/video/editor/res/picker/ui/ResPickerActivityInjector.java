package com.fenvaro.video.editor.res.picker.ui;

public interface ResPickerActivityInjector {

    /**
     * ResPickerActivityBase casts its generatedComponent() result to this type, and a mismatch throws
     * ClassCastException.
     */
    void injectActivity(ResPickerActivity activity);

}
