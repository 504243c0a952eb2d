package ui;

/** Who a picture layer (app.splicing.SingleImageLayer) reports to; the layer holds it. */
public interface LayerCallback {
}
