/*
 * Reports feature support as a constant: isSupported returns true with no runtime check.
 */
package com.fenvaro.video.editor.res.picker.viewmodels;

public abstract class FeatureFlags {
    public static boolean isSupported() {
        return true;
    }
}
