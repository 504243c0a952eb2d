package model;

/**
 * One point of a doodle stroke (torbelia.TorbeLia) in content coordinates, with the stroke's width
 * and stamp alpha there (pressure/speed brushes taper by width; texture stamps fade by alpha).
 */
public class BrushPoint {
    public float x;
    public float y;
    public float width;
    public int alpha = 255;

    public BrushPoint() {
    }

    public BrushPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
