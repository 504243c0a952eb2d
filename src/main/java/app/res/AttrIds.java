package app.res;

/**
 * Attribute resource ids, set at class init, so callers read them at runtime.
 */
public abstract class AttrIds {

    public static final int primaryAttr;

    public static final int secondaryAttr;

    /** The file manager home's gift badge and tab titles. */
    public static final int giftColor = app.res.R.attr.colorPrimary;
    public static final int tabTextColor = app.res.R.attr.colorPrimary;

    static {
        primaryAttr = 2130969303;
        secondaryAttr = 2130969349;
    }
}
