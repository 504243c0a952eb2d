package com.fenvaro.lib.photos.editor.brush;

/** One touch sample of a pressure/speed brush stroke: content position, pressure and the tool (finger or stylus). */
public class BrushTouch {
    public final float x;
    public final float y;
    public final float pressure;
    public final int toolType;

    public BrushTouch(float x, float y, float pressure, int toolType) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.toolType = toolType;
    }
}
