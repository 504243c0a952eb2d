/*
 * Extends ViewModelStoreOwner with a single accessor that returns a LifecycleCallback.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModelStoreOwner;

public interface ViewModelOwner extends ViewModelStoreOwner {

    LifecycleCallback getViewModel();
}
