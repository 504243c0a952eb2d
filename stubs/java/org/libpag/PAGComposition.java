/*
 * Stand-in for libpag's PAGComposition: keeps its size and the layers added to it.
 */
package org.libpag;

import java.util.ArrayList;
import java.util.List;

public class PAGComposition extends PAGLayer {
    private final List<PAGLayer> layers = new ArrayList<>();

    protected PAGComposition(int width, int height) {
        super(width, height);
    }

    public static PAGComposition Make(int width, int height) {
        return new PAGComposition(width, height);
    }

    public boolean addLayer(PAGLayer layer) {
        if (layer == null) return false;
        layer.parentComposition = this;
        return layers.add(layer);
    }

    public int numChildren() {
        return layers.size();
    }

    /**
     * An index out of range throws in this stub, where libpag returns null.
     */
    public PAGLayer getLayerAt(int index) {
        return layers.get(index);
    }
}
