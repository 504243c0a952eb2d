/*
 * Stand-in for libpag's PAGLayer (the PAG renderer is a native library no registry serves): a
 * layer with a size and nothing to draw.
 */
package org.libpag;

public class PAGLayer {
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
}
