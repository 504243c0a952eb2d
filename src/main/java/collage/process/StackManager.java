package collage.process;

import java.util.List;

/**
 * The editor's layer stack as the layer list (LayerPopup) sees it: the host's layers in drawing
 * order, taking one off, and moving one to another place in the order.
 */
public class StackManager {
    private final LayerHost host;

    public StackManager(LayerHost host) {
        this.host = host;
    }

    public List<Layer> getAllLayers() {
        return host.getLayers();
    }

    public void removeLayer(Layer layer) {
        host.removeLayer(layer);
    }

    /** Moves layer from index from (where it is) to index to of the drawing order and draws again. */
    public void moveLayer(Layer layer, int from, int to) {
        List<Layer> layers = host.getLayers();
        if (layers.get(from) != layer || !layers.remove(layer)) {
            return;
        }
        layers.add(to, layer);
        host.refresh();
    }
}
