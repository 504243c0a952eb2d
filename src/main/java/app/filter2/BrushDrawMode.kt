package app.filter2

/** Draw-mode codes of a brush stroke (stroke.PathData.drawMode) that BrushFilter compares: drawMode paints. */
@Retention(AnnotationRetention.SOURCE)
annotation class BrushDrawMode {
    companion object {
        var drawMode = 1
    }
}
