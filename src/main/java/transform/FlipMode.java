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
}
