/*
 * Holds four integer string resource ids as constants; the fields are declared without values, so
 * the static initializer assigns each one exactly once.
 */
package app.res;

public abstract class StringIds {

    public static final int firstStringId;

    public static final int secondStringId;

    public static final int thirdStringId;

    public static final int fourthStringId;

    static {
        firstStringId = 2131689482;
        secondStringId = 2131689485;
        thirdStringId = 2131689493;
        fourthStringId = 2131689494;
    }
}
