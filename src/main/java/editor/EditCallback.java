package editor;

import exposure.ExposureParams;
import filter.FilterItem;
import model.StickerItem2;

/**
 * What the double-exposure panel (DualExposureFragment) drives on the picture being edited: the
 * picked picture laid over it, the blend entry and opacity it is drawn with, and the blend tab's
 * brush (mode and width). The host gives it through EditorHost.getEditCallback().
 */
public interface EditCallback {

    /** Opacity of the picked picture, 0..255. */
    void setAlpha(int alpha);

    /** The blend entry chosen in the strip (its Xfermode; null draws plainly). */
    void onFilterSelected(FilterItem item);

    /** Shows or hides the picture as it stood before the panel opened. */
    void setOriginalVisible(boolean visible);

    /** The picked picture, to lay over the one being edited. */
    void addSticker(StickerItem2 sticker);

    /** Whether the panel's double exposure is shown on the picture. */
    void setExposureMode(boolean exposureMode);

    /** The blend tab's first brush mode was chosen. */
    void selectMode(int mode);

    /** The blend tab's brush mode changed. */
    void updateMode(int mode);

    /** The blend tab's third button was tapped. */
    void onThirdModeClicked();

    /** Width of the blend tab's brush, in pixels. */
    void setBlendStrength(int strength);

    /** The panel's tab changed: 0 the adjust tab, 1 the blend tab. */
    void onTabChanged(int tab, int mode);

    /** The panel's apply: the double exposure with these settings is to be kept. */
    void applyExposure(ExposureParams params);
}
