/*
 * Two compile-time int constants, which Java copies into each class that reads them.
 */
package app.resid;

public abstract class OtherResIdPair {

    public static final int ID_FIRST = 2132017619;
    public static final int ID_SECOND = 2132018471;
}
