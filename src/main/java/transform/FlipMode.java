package transform;

/** How the crop tool mirrors the picture: not at all, left-right, top-bottom, or both. */
public enum FlipMode {
    NONE, HORIZONTAL, VERTICAL, BOTH;

    public boolean flipsHorizontally() {
        return this == HORIZONTAL || this == BOTH;
    }

    public boolean flipsVertically() {
        return this == VERTICAL || this == BOTH;
    }

    /** The mode's saved number (its place: 0 none, 1 left-right, 2 top-bottom, 3 both). */
    public int value() {
        return ordinal();
    }

    /** Kotlin-style companion: FlipMode.Companion.fromValue reads a saved number back. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** An unknown number reads as NONE. */
        public FlipMode fromValue(int value) {
            FlipMode[] all = values();
            return value >= 0 && value < all.length ? all[value] : NONE;
        }
    }
}
