package com.fenvaro.lib.photos.editor.view;

import android.content.Context;

import editor.EditorHost;
import model.BrushInfo;

/** The colour picker (EditorDialog) under the name the second background panel uses. */
public class ColorPickerDialog extends EditorDialog {

    public interface ColorPickerListener extends EditorDialogListener {
    }

    public ColorPickerDialog(Context context, BrushInfo brush, EditorHost.BackgroundTheme theme) {
        super(context, brush, theme);
    }
}
