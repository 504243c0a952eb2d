package app.res;

/**
 * Attribute resource ids, set at class init, so callers read them at runtime.
 */
public abstract class AttrIds {

    public static final int primaryAttr;

    public static final int secondaryAttr;

    static {
        primaryAttr = 2130969303;
        secondaryAttr = 2130969349;
    }
}
