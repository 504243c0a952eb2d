package model;

/**
 * A colour the user picked in the colour picker (kept so the picker reopens on it): the colour,
 * and its place in the picker (hue; moveX, moveY: the point on the saturation/value square).
 */
public class BrushInfo {
    private int color;
    private float hue = 360f;
    private float moveX;
    private float moveY = 1f;

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public float getMoveX() {
        return moveX;
    }

    public void setMoveX(float moveX) {
        this.moveX = moveX;
    }

    public float getMoveY() {
        return moveY;
    }

    public void setMoveY(float moveY) {
        this.moveY = moveY;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
