/*
 * Holds one int resource id constant, written as a fixed literal value.
 */
package com.fenvaro.video.editor.common.ui;

public abstract class EditorUiIdsTertiary {
    public static final int sharedResourceId456 = 2131820549;
}
