/*
 * Holds a process-wide static int counter, written through the public field and read through
 * getCount.
 */
package app.graphics;

public abstract class CounterHolder {
    public static int count;

    public static int getCount() {
        return count;
    }
}
