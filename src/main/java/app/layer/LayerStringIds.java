package app.layer;

import com.fenvaro.lib.photos.editor.R;

/** Names of the photo editor's layers in the layer list. */
public final class LayerStringIds {
    private LayerStringIds() {
    }

    /** A layer with nothing in it. */
    public static final int EMPTY = R.string.layer_empty;
}
