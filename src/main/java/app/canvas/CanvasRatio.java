/*
 * Immutable value for one canvas aspect-ratio preset: an icon resource id, the integer ratio terms
 * and a float width and height. Equality, hashing and toString all cover the same five fields, so
 * two presets built from equal arguments behave as the same entry in lists, sets and map keys.
 */
package app.canvas;

public final class CanvasRatio {

    public final int iconResId;
    public final int ratioW;
    public final int ratioH;
    public final float width;
    public final float height;

    public final float getHeight() {
        return height;
    }

    public final int getIconResId() {
        return iconResId;
    }

    public final int getRatioH() {
        return ratioH;
    }

    public final int getRatioW() {
        return ratioW;
    }

    public final float getWidth() {
        float value = width;
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CanvasRatio)) {
            return false;
        }
        CanvasRatio that = (CanvasRatio) o;
        // Floats go through Float.compare, which matches the Float.hashCode used below: NaN equals
        // NaN, while 0.0f and -0.0f count as different.
        return this.iconResId == that.iconResId &&
                this.ratioW == that.ratioW &&
                this.ratioH == that.ratioH &&
                Float.compare(this.width, that.width) == 0&&
                Float.compare(this.height, that.height) == 0;
    }

    @Override
    public int hashCode() {
        // Folds each field in declaration order as h * 31 + field hash; int overflow simply wraps,
        // which is harmless for a hash.
        int iconHash = ((Integer) this.iconResId).hashCode();
        int widthHash = (iconHash * 31) + ((Integer) this.ratioW).hashCode();
        int heightHash = (widthHash * 31) + ((Integer) this.ratioH).hashCode();
        int weightHash = (heightHash * 31) + ((Float) this.width).hashCode();
        return (weightHash * 31) + ((Float) this.height).hashCode();
    }

    public CanvasRatio(int iconResId, int ratioW, int ratioH, float width, float height) {
        this.iconResId = iconResId;
        this.ratioW = ratioW;
        this.ratioH = ratioH;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "CanvasRatio(iconResId=" + iconResId + ", ratioW=" + ratioW + ", ratioH=" + ratioH + ", width=" + width + ", height=" + height + ")";
    }
}
