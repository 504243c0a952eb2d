/*
 * Exposes style resource ids: two raw integers assigned in the static initializer, plus dark and
 * light theme ids read from the generated R class.
 */
package app.res;

public abstract class StyleIds {

    public static final int firstStyleId;

    public static final int secondStyleId;

    /** The file manager home's themes. */
    public static final int darkTheme = app.res.R.style.FileManagerTheme_Dark;
    public static final int lightTheme = app.res.R.style.FileManagerTheme_Light;

    static {
        firstStyleId = 2132017360;
        secondStyleId = 2132017630;
    }
}
