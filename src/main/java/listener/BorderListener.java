package listener;

import collage.process.AspectRatio;

import com.fenvaro.lib.photos.editor.view.CategoryBackgroundFragment;

/**
 * What the collage settings (BorderFragment) change on the collage: its borders in the panel's
 * slider units (outer 0..50, inner 0..37, fillet 0..50), its ratio, and its background page.
 */
public interface BorderListener {
    void setOuterWidth(int width);

    void setInnerWidth(int width);

    void setFilletRadius(int radius);

    /** position: the ratio's place in the settings' ratio list. */
    void setAspectRatio(int position, AspectRatio ratio);

    /** The background page the settings show in their background tab. */
    void setCategoryFragment(CategoryBackgroundFragment fragment);

    /** The settings closed (confirmed: what they changed is kept). */
    void onBorderClosed(boolean confirmed);
}
