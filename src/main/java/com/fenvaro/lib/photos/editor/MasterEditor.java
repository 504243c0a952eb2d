/*
 * Holds the layer manager and the current view, and turns each editable change or refresh call
 * into a redraw of that view.
 */
package com.fenvaro.lib.photos.editor;

import android.content.Context;

import com.fenvaro.lib.photos.editor.widget.EditorView;

import engine.LayerManager;

/** The cutout composer's editor: its layers (background, sticker, stencil) and the view drawing them. */
public class MasterEditor implements Editor {
    private final Context context;
    /**
     * Built in the field initializer, so LayerManager receives this before the constructor has set
     * context and editorView.
     */
    private final LayerManager layerManager = new LayerManager(this);
    private EditorView editorView;
    private boolean editable = true;

    public MasterEditor(Context context, EditorView editorView) {
        this.context = context;
        this.editorView = editorView;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public LayerManager getLayerManager() {
        return layerManager;
    }

    public void setEditorView(EditorView editorView) {
        this.editorView = editorView;
    }

    @Override
    public EditorView getEditorView() {
        return editorView;
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        // Redraws at once, so frames and handles appear or vanish together with the flag.
        refresh();
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void refresh() {
        // With no view set, refresh does nothing; setEditorView alone does not redraw.
        if (editorView != null) {
            editorView.invalidate();
        }
    }
}
