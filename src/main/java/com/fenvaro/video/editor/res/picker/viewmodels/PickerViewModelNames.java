/*
 * Keeps a fully qualified class name in a static field that is not final, so any code can reassign
 * it.
 */
package com.fenvaro.video.editor.res.picker.viewmodels;

public abstract class PickerViewModelNames {
    public static String className = "com.fenvaro.video.editor.res.picker.viewmodels.c";
}
