package state;

/**
 * Settings of a hand-painted blur (or skin brush) entry: the size of the picture it was painted
 * on, its strength (0..1), the brush radius in pixels and the scale from the painted picture to
 * the saved one.
 */
public class BlurSettings {
    private int width;
    private int height;
    private float strength;
    private float radiusPx;
    private float scale = 1f;
    private EditorState.TuneType tuneType = EditorState.TuneType.BLUR_HAND;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public float getRadiusPx() {
        return radiusPx;
    }

    public void setRadiusPx(float radiusPx) {
        this.radiusPx = radiusPx;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public EditorState.TuneType getTuneType() {
        return tuneType;
    }

    public void setTuneType(EditorState.TuneType tuneType) {
        this.tuneType = tuneType;
    }

    // The skin brush's fields.

    private int mode;
    private boolean autoApply;
    private Object brushData;
    private float brushWidth;

    /** 0: the slider smooths the whole picture; 1: the brush smooths where painted. */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isAutoApply() {
        return autoApply;
    }

    public void setAutoApply(boolean autoApply) {
        this.autoApply = autoApply;
    }

    public void setImageWidth(int width) {
        setWidth(width);
    }

    public void setImageHeight(int height) {
        setHeight(height);
    }

    /** The strokes painted (as the brush's controller gives them), or null. */
    public Object getBrushData() {
        return brushData;
    }

    public void setBrushData(Object brushData) {
        this.brushData = brushData;
    }

    public float getBrushWidth() {
        return brushWidth;
    }

    public void setBrushWidth(float brushWidth) {
        this.brushWidth = brushWidth;
    }
}
