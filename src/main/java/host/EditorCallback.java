package host;

/**
 * Hears the strength slider of the second art filter panel (ArtFilterFragment2), progress 0..100:
 * while it is dragged and when it is let go. The panel hands itself to its host with
 * EditorHost.registerCallback.
 */
public interface EditorCallback {
    void onIntensityChanged(int progress);

    void onIntensityCommitted(int progress);
}
