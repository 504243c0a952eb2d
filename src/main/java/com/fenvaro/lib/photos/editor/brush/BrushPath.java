package com.fenvaro.lib.photos.editor.brush;

import android.graphics.Path;

/** The path of one brush stroke, as the brush elements record it while the finger moves. */
public class BrushPath extends Path {
    public BrushPath() {
        super();
    }
}
