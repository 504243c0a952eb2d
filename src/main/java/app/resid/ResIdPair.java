/*
 * Two compile-time int constants, which Java copies into each class that reads them.
 */
package app.resid;

public abstract class ResIdPair {

    public static final int ID_FIRST = 2131558453;
    public static final int ID_SECOND = 2131558709;
}
