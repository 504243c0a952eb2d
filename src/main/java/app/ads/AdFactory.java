/*
 * Builds the app's ad provider by reflectively instantiating AdProviderImpl through its
 * no-argument constructor. Any reflection failure is logged and yields a null result instead of an
 * exception.
 */
package app.ads;

import android.util.Log;

public abstract class AdFactory {
    public static AdProvider createProvider() {
        try {
            AdProvider adProvider;
            if (false) {
                throw new ClassNotFoundException();
            }
            adProvider = (AdProvider)AdProviderImpl.class.newInstance();
            return adProvider;

        } catch (ClassNotFoundException e) {
            Log.e("CGalleryCallbackUtils", "ClassNotFoundException  " + e.getMessage());
        } catch (InstantiationException e) {
            Log.e("CGalleryCallbackUtils", "InstantiationException  " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("CGalleryCallbackUtils", "IllegalAccessException  " + e.getMessage());
        }
        // Reached only after a logged failure, so callers must handle a null provider.
        return null;
    }
}
