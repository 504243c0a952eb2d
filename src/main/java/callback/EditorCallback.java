package callback;

import app.collage.CollageInfo;

/**
 * What the layouts panel (LayoutsFragment) asks of the editor: switch the collage kind, apply a
 * free layout or a splicing template, open the background, and the panel's slide in and out.
 * The editor hands it out as {@code EditorHost.getEditorCallback()}.
 */
public interface EditorCallback {

    /** The panel finished sliding (false: it is shown). */
    void setPanelHidden(boolean hidden);

    /** The panel is about to slide in. */
    void prepareShow();

    /** The picture (cell) the editor works on. */
    int currentIndex();

    /** A free layout was picked; index is the current picture. */
    void applyFreeLayout(CollageInfo layout, int index);

    /** Another kind was picked: "poster", "collage", "free" or "splicing". */
    void setMode(String mode);

    /** A splicing template (its picture at path, its layout) was picked; select: by the panel itself, not a shop result. */
    void applySplicing(CollageInfo layout, String path, int position, boolean select);

    /** The background button (free mode). */
    void onBack();
}
