/*
 * Wraps an AlertDialog list that each show() builds anew. The names and colours are parallel
 * arrays indexed by the tapped row. The picked colour is first written into the BrushInfo, or into
 * a fresh one when null was given, and then sent to the listener.
 */
package com.fenvaro.lib.photos.editor.view;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import editor.EditorHost;
import model.BrushInfo;

/** The text panel's colour picker: a list of colours; the one picked goes to the listener with its BrushInfo. */
public class EditorDialog {

    public interface EditorDialogListener {
        /** The panels' names for the picked colour: onColorSelected, onColorConfirmed, onCustomColorPicked. */
        default void onColorPicked(int color, BrushInfo brushInfo) {
            onColorSelected(color, brushInfo);
        }

        default void onColorSelected(int color, BrushInfo brushInfo) {
            onColorConfirmed(color, brushInfo);
        }

        default void onColorConfirmed(int color, BrushInfo brushInfo) {
            onCustomColorPicked(color, brushInfo);
        }

        default void onCustomColorPicked(int color, BrushInfo brushInfo) {
        }

        void onColorChanged(int color);
    }

    /**
     * NAMES and COLORS must keep the same length and order: row index which selects COLORS[which].
     */
    static final String[] NAMES = {"White", "Black", "Red", "Orange", "Yellow", "Green", "Blue", "Purple"};
    static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};

    private final Context context;
    private final BrushInfo brush;
    private EditorDialogListener listener;
    private AlertDialog dialog;

    public EditorDialog(Context context, BrushInfo brush, EditorHost.BackgroundTheme theme) {
        this.context = context;
        this.brush = brush != null ? brush : new BrushInfo();
    }

    public void setListener(EditorDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setItems(NAMES, (d, which) -> {
                    brush.setColor(COLORS[which]);
                    if (listener != null) {
                        // onColorChanged runs before the chained onColorPicked, and both run after
                        // the brush already holds the colour.
                        listener.onColorChanged(COLORS[which]);
                        listener.onColorPicked(COLORS[which], brush);
                    }
                })
                .create();
        dialog.show();
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
