package y7;

/** Result of loading an ad into a slot: the loaded ad (an ads.AdHolder), or why none came. */
public interface AdCallback {
    void onAdLoaded(Object ad);

    void onAdFailed(String message);
}
