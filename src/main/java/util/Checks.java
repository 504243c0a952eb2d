package util;

/** Argument checks. */
public final class Checks {
    private Checks() {}

    public static Object requireNonNull(Object value) {
        if (value == null) {
            throw new NullPointerException("value == null");
        }
        return value;
    }
}
