/*
 * Stand-in for libpag's PAGLayer (the PAG renderer is a native library no registry serves): a
 * layer with a size and nothing to draw.
 */
package org.libpag;

public class PAGLayer {
    /** libpag's layer type of a text layer (getLayersByEditableIndex's layerType). */
    public static final int LayerTypeText = 3;

    protected int layerWidth;
    protected int layerHeight;

    protected PAGLayer(int width, int height) {
        layerWidth = width;
        layerHeight = height;
    }

    public int width() {
        return layerWidth;
    }

    public int height() {
        return layerHeight;
    }

    /** The composition that holds this layer (set when it is added to one), or null. */
    protected PAGComposition parentComposition;

    public PAGComposition parent() {
        return parentComposition;
    }

    /** The layer's rectangle in its own coordinates. */
    public android.graphics.RectF getBounds() {
        return new android.graphics.RectF(0f, 0f, layerWidth, layerHeight);
    }
}
