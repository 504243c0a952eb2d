package com.fenvaro.lib.photos.editor;

import com.fenvaro.lib.photos.editor.widget.EditorView;

import engine.LayerManager;

/** The cutout composer's picture as its layers and views see it: the layers and the view that shows them. */
public interface Editor {
    LayerManager getLayerManager();

    EditorView getEditorView();

    /** False while the picture is saved: no selection frames or handles are drawn. */
    void setEditable(boolean editable);

    boolean isEditable();

    /** Draws the picture again (a layer changed). */
    void refresh();
}
