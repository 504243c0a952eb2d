/*
 * Holds the cutout composer's layers in one list and the selection as an index into it, and asks
 * the editor to redraw after each add or remove. The index must follow the list: removeLayer
 * shifts it when an earlier layer leaves and clears it when the selected layer leaves.
 */
package engine;

import com.fenvaro.lib.photos.editor.Editor;

import java.util.ArrayList;
import java.util.List;

import collage.process.Layer;
import collage.process.LayerHost;
import shape.ShapeType;

/**
 * The cutout composer's layers in drawing order (background, sticker, stencil) and the one
 * selected. The composer has no collage cells, so the border setters have nothing to change.
 */
public class LayerManager implements LayerHost {
    private final Editor editor;
    private final List<Layer> layers = new ArrayList<>();
    /**
     * -1 means nothing is selected; getSelectedLayer then gives null.
     */
    private int selected = -1;

    public LayerManager(Editor editor) {
        this.editor = editor;
    }

    /** False when the layer is null or already there. */
    public boolean addLayer(Layer layer) {
        if (layer == null || layers.contains(layer)) {
            return false;
        }
        layers.add(layer);
        refresh();
        return true;
    }

    public void selectLayer(int index) {
        // An out-of-range index keeps the previous selection.
        if (index >= 0 && index < layers.size()) {
            selected = index;
        }
    }

    public Layer getSelectedLayer() {
        return selected >= 0 && selected < layers.size() ? layers.get(selected) : null;
    }

    @Override
    public ShapeType getShapeType() {
        return ShapeType.QUADRANGLE;
    }

    @Override
    public void setOuterBorderWidth(int width) {
    }

    @Override
    public void setInnerBorderWidth(int width) {
    }

    @Override
    public void setFilletBorderWidth(int width) {
    }

    @Override
    public void refresh() {
        // Without an editor, refresh does nothing.
        if (editor != null) {
            editor.refresh();
        }
    }

    @Override
    public List<Layer> getLayers() {
        // The list itself is handed out, so changes made through it skip refresh.
        return layers;
    }

    @Override
    public void removeLayer(Layer layer) {
        int index = layers.indexOf(layer);
        if (index >= 0) {
            layers.remove(index);
            // E.g. with layer 2 selected, removing layer 0 makes selected 1, still the same layer.
            if (index < selected) {
                selected--;
            } else if (index == selected) {
                selected = -1;
            }
            refresh();
        }
    }

    @Override
    public boolean isBlocked() {
        // With no editor the layers are never blocked.
        return editor != null && !editor.isEditable();
    }
}
