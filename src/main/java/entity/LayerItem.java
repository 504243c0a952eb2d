package entity;

import android.graphics.Bitmap;

import collage.process.Layer;

/**
 * A row of the layer list (LayerPopup, LayerAdapter): the layer, its element, its index among the
 * editor's layers, its label, the thumbnail (a picture or a drawable id) or the bitmap its preview
 * draws into, and whether the row is checked (the layer hidden).
 */
public class LayerItem {
    private final Object thumbnail;
    private final Bitmap source;
    private boolean checked;
    private final String label;
    private final Layer layer;
    private final Object element;
    private final int position;

    public LayerItem(Object thumbnail, Bitmap source, boolean checked, String label, Layer layer, Object element, int position) {
        this.thumbnail = thumbnail;
        this.source = source;
        this.checked = checked;
        this.label = label;
        this.layer = layer;
        this.element = element;
        this.position = position;
    }

    public Object getThumbnail() {
        return thumbnail;
    }

    public Bitmap getSource() {
        return source;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getLabel() {
        return label;
    }

    public Layer getLayer() {
        return layer;
    }

    public Object getElement() {
        return element;
    }

    public int getPosition() {
        return position;
    }
}
