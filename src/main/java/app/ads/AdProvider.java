/*
 * Base type whose implementations supply the ad callback for the app.
 */
package app.ads;

public abstract class AdProvider {

    public abstract AdCallback getAdCallback();
}
