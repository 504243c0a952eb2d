package app.cutout.element;

import android.graphics.Path;

/** A stroke path with the name it is saved under (the brush kind, e.g. "brush_line_dash_path"). */
public class PathWriter extends Path {
    private String name;

    public PathWriter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The moves and lines drawn so far, each {0 (move) or 1 (line), x, y}: what a saved stroke keeps. */
    private final java.util.List<float[]> steps = new java.util.ArrayList<>();

    public java.util.List<float[]> getSteps() {
        return steps;
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        steps.add(new float[]{0, x, y});
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        steps.add(new float[]{1, x, y});
    }

    @Override
    public void reset() {
        super.reset();
        steps.clear();
    }
}
