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
}
