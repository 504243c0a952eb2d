/*
 * Holds one integer constant, layoutId, assigned once in the static initializer.
 */
package app.viewmodel;

public abstract class ResourceIds {

    public static final int layoutId;

    static {
        layoutId = 2131364885;
    }
}
