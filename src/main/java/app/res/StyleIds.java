package app.res;

/**
 * Style resource ids. They are not compile-time constants, so they cannot be switch case labels.
 */
public abstract class StyleIds {

    public static final int firstStyleId;

    public static final int secondStyleId;

    static {
        firstStyleId = 2132017360;
        secondStyleId = 2132017630;
    }
}
