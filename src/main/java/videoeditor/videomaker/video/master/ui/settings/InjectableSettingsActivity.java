/*
 * Abstract AppCompatActivity base that connects a SettingsActivity to a Dagger Hilt activity
 * component. A context-available listener registered in the constructor calls inject(). inject()
 * hands this instance, cast to SettingsActivity, to the component's SettingsActivityInjector. The
 * one ActivityComponentManager is created lazily under componentLock. That manager supplies the
 * component and the SavedStateHandleHolder that onCreate stores and onDestroy clears. ViewModels
 * come from Hilt's activity factory layered over the default one.
 */
package videoeditor.videomaker.video.master.ui.settings;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

public abstract class InjectableSettingsActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    public SavedStateHandleHolder lifecycleComponentHandle;
    /**
     * Volatile for double-checked locking: a thread that skips the synchronized block must still
     * see a completely constructed manager.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Becomes true before the injector is called, so a failed injection is never repeated by later
     * inject() calls.
     */
    public boolean injected = false;

    public InjectableSettingsActivity() {
        registerInjectionCallback();
    }

    private void registerInjectionCallback() {
        // Injects once a context becomes available.
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void injectIfNeeded() {
        // When the application does not implement dagger.hilt.internal.GeneratedComponentManager<Object>, no handle is created, so onDestroy skips
        // clear().
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            lifecycleComponentHandle = getComponentManager().getSavedStateHandleHolder();

            // setExtras runs only when isInvalid() is true; otherwise the holder keeps whatever
            // extras it already has.
            if (lifecycleComponentHandle.isInvalid()) {
                lifecycleComponentHandle.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // DefaultViewModelFactories wraps super's factory instead of replacing it.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    // The inner null check stops two threads that both passed the outer check from
                    // creating two managers.
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    /** Creates a new component manager for this activity. */
    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void inject() {
        // Later calls are no-ops. The object from generatedComponent() must be a SettingsActivityInjector, or the
        // cast throws.
        if (!injected) {
            // The unsafeCast result is cast again to SettingsActivity. This throws
            // ClassCastException if the concrete subclass is not a SettingsActivity.
            injected = true;
            ((SettingsActivityInjector) generatedComponent()).injectSettingsActivity(
                    (SettingsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the base activity is set up before the holder is read.
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleComponentHandle != null) {
            lifecycleComponentHandle.clear();
        }
    }
}
