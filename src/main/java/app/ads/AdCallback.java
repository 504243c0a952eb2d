/*
 * Contract for an ad that is loaded and shown into a container, then destroyed.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

public interface AdCallback {
    void showAd(Activity activity, ViewGroup container);
    void loadAd(Activity activity, ViewGroup container);
    void destroyAd(Activity activity);
}
