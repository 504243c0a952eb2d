/*
 * An immutable pixel size compared by value: two sizes are equal when width and height both match,
 * and they print as "WxH".
 */
package geometry;

/** A width and height in whole pixels. */
public final class IntSize {
    public final int width;
    public final int height;

    public IntSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IntSize)) return false;
        IntSize other = (IntSize) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // A 1920x1080 size hashes to 31*1920+1080 = 60600.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
