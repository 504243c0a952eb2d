/*
 * Abstract AppCompatActivity base that connects a DraftsActivity to a Dagger Hilt activity
 * component. The constructor registers a context-available listener that calls inject(). inject()
 * casts the component to DraftsActivityInjector and passes this instance to it.
 * getComponentManager builds the ActivityComponentManager lazily. Both generatedComponent and the
 * SavedStateHandleHolder lookup in onCreate go through it. onDestroy clears the holder that
 * onCreate fetched, and the ViewModel factory is wrapped by DefaultViewModelFactories.
 */
package videoeditor.videomaker.video.master.ui.draft;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

public abstract class InjectableDraftsActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public SavedStateHandleHolder lifecycleComponentHandle;
    /**
     * Volatile so that the unsynchronized first null check in getComponentManager sees a fully
     * built manager published by another thread.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Set to true before the injector runs, so an injector call that throws still leaves it true
     * and inject() does not try again.
     */
    public boolean injected = false;

    public InjectableDraftsActivity() {
        registerInjectionCallback();
    }

    private void registerInjectionCallback() {
        // Injects once a context becomes available.
        addOnContextAvailableListener(
                new androidx.activity.contextaware.OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    private void injectIfNeeded() {
        // Skipped unless the application implements dagger.hilt.internal.GeneratedComponentManager<Object>. In that case the handle stays null and
        // onDestroy does nothing.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            lifecycleComponentHandle = getComponentManager().getSavedStateHandleHolder();
            // Only an invalid holder receives this activity's default ViewModel creation extras; a
            // valid one is left as it is.
            if (lifecycleComponentHandle.isInvalid()) {
                lifecycleComponentHandle.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory wraps the factory from super.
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
                    // Reached at most once per instance because of the double-checked lock.
                    // createComponentManager is public and not final, so a subclass override
                    // decides what gets built.
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void inject() {
        // Repeat calls do nothing. The object from generatedComponent() must be a DraftsActivityInjector, or the
        // cast throws.
        if (!injected) {
            injected = true;
            ((DraftsActivityInjector) generatedComponent())
                    .injectDraftsActivity(
                            dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the holder is fetched once the base activity has been
        // created.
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
