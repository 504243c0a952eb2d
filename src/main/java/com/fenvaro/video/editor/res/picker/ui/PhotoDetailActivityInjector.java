package com.fenvaro.video.editor.res.picker.ui;

public interface PhotoDetailActivityInjector {

    /**
     * PhotoDetailActivityBase casts its generatedComponent() result to this type, and a mismatch throws
     * ClassCastException.
     */
    void injectActivity(PhotoDetailActivity activity);
}
