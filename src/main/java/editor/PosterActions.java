package editor;

/**
 * The poster panel's operations on the picture chosen in the poster (LayoutFragment, in the
 * order of its list): flip top to bottom, QR code, copy, flip left to right, rotate 90 degrees,
 * rotate back, and zoom in or out (each giving the new scale).
 */
public interface PosterActions {
    void actionZero();

    void actionOne();

    void actionTwo();

    void actionThree();

    void actionFour();

    void actionFive();

    /** Zooms in one step; the new scale (at most 3). */
    float getScaleMax();

    /** Zooms out one step; the new scale (at least 0.5). */
    float getScaleMin();
}
