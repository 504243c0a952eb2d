package model;

/** A colour the user picked in the colour picker (kept so the picker reopens on it). */
public class BrushInfo {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
