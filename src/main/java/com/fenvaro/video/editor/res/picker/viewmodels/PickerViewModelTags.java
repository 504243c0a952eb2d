/*
 * Keeps the same class name string as PickerViewModelNames, in its own separate, non-final static
 * field.
 */
package com.fenvaro.video.editor.res.picker.viewmodels;

public abstract class PickerViewModelTags {
    public static String className = "com.fenvaro.video.editor.res.picker.viewmodels.c";
}
