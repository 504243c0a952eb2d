package callback;

import model.BrushInfo;
import model.ImageEditParams;

/**
 * What the free-background panels (FreeBackgroundFragment, FreeBackgroundFragment2) drive on the
 * editor: each choice (a colour, a background picture, a picture from the device, the blur radius)
 * is shown as it is made; confirm keeps it, cancel (or restore to the panel's opening state) drops
 * it. The second panel's names for the same calls are given as defaults.
 */
public interface FreeBackgroundPresenter {

    /** A preset colour (or -1: none) at its place in the colour row. */
    void applyColor(int color, int position);

    /** A colour from the colour picker (position -1) with its place in the picker. */
    void applyCustomColor(int color, int position, BrushInfo brushInfo);

    /** A background picture (a file path) at its place in the background row. */
    void applyImage(String path, int position);

    /** The radius the picture from the device is blurred by. */
    void applyRadius(int radius);

    /** Asks for a picture from the device as the background. */
    void pickCustomImage();

    /** The panel opens the background shop. */
    void onOpenShop();

    /** Keeps the background shown (params: the panel's settings when it opened). */
    void saveParams(ImageEditParams params);

    /** Drops the background not kept yet. */
    void cancel();

    /** The panel is done: what is not kept is dropped. */
    void close();

    /** Keeps the background shown and closes the panel. */
    default void confirm() {
        saveParams(null);
        close();
    }

    /** Back to the panel's opening settings: the background not kept is dropped. */
    default void restore(ImageEditParams params) {
        cancel();
    }

    default void onColorSelected(int color, int position) {
        applyColor(color, position);
    }

    default void onCustomColorChanged(int color, int position, BrushInfo brushInfo) {
        applyCustomColor(color, position, brushInfo);
    }

    default void onFreeImageSelected(String path, int position) {
        applyImage(path, position);
    }

    default void onBlurChanged(int radius) {
        applyRadius(radius);
    }

    default void onCustomClick() {
        pickCustomImage();
    }

    default void onShopClick() {
        onOpenShop();
    }
}
