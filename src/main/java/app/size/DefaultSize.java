/*
 * Supplies a fixed default size of 400 to the BaseSize hierarchy.
 */
package app.size;

public final class DefaultSize extends BaseSize {
    public int getDefaultSize() {
        return 400;
    }
}
