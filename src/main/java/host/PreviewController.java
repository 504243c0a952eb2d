package host;

/**
 * The host's controls over the picture while a filter panel is open (its strength slider and
 * compare button). A panel whose host has none (EditorHost.getPreviewController() null) skips them.
 */
public interface PreviewController extends FilterSession {
    /** Enables the slider and compare button: selected (an item is picked), changed, art applied. */
    void updateState(boolean selected, boolean changed, boolean artApplied);

    /** Shows the slider (visible) at the given progress 0..100. */
    void showPreview(boolean visible, int progress);

    /** Shows the art styles' previews. */
    void showArtPreview(boolean visible, boolean artApplied);

    /** The panel is (editing true) or is no longer shown over the picture. */
    void notifyPreview(boolean editing);
}
