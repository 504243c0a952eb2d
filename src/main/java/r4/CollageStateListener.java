package r4;

import collage.process.AspectRatio;

/**
 * The collage panel's side of the collage settings: it shows the border and ratio in use.
 * The settings panel (BorderFragment) reports through onAspectRatioChanged and
 * notifyCollageStateChanged.
 */
public interface CollageStateListener {
    /** The borders were set by hand: the border cell shows "custom". */
    void resetLayout();

    /** A ratio was picked elsewhere: the ratio cell shows it. */
    void onAspectRatioSelected(AspectRatio ratio);

    default void onAspectRatioChanged(AspectRatio ratio) {
        onAspectRatioSelected(ratio);
    }

    /** A border slider was let go. */
    default void notifyCollageStateChanged() {
        resetLayout();
    }
}
