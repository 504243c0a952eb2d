/*
 * One compile-time int constant, which Java copies into each class that reads it.
 */
package app.resid;

public abstract class SingleResId {

    public static final int ID = 2131100125;
}
