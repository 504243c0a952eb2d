package app.di2;

/** Argument checks of the dependency providers. */
final class Checks {
    private Checks() {}

    static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
