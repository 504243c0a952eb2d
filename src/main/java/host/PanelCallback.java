package host;

/** A tool panel that the host can bring back to its idle state (no colour pick pending). */
public interface PanelCallback {

    void resetPanel();
}
