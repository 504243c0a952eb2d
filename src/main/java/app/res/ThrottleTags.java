package app.res;

/**
 * View tag key of the click throttle (app.util.throttleClick): the id resource `throttle`.
 */
public abstract class ThrottleTags {

    public static final int throttle = R.id.throttle;
}
