package app.size;

/** A size setting that falls back to a default value (DefaultSize gives 400). */
public abstract class BaseSize {
    public abstract int getDefaultSize();
}
