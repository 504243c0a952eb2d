/*
 * Abstract activity base that connects a ShopEffectDetailsActivity to a Dagger Hilt activity
 * component through ShopEffectDetailsActivityInjector. getComponentManager creates one
 * ActivityComponentManager lazily with double-checked locking. generatedComponent, inject and the
 * SavedStateHandleHolder lookup in onCreate all use that manager. onDestroy clears the holder if
 * one was stored. getDefaultViewModelProviderFactory returns Hilt's activity factory wrapped
 * around the base factory.
 */
package videoeditor.videomaker.video.master.ui.shop;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * A callback registered in the constructor injects once. onCreate sets up a lifecycle handle only
 * when the application implements dagger.hilt.internal.GeneratedComponentManager<Object>.
 */
public abstract class InjectableShopEffectDetailsActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public SavedStateHandleHolder lifecycleComponentHandle;
    /**
     * Volatile so that the unlocked read in getComponentManager never observes a partly
     * constructed manager from another thread.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    /**
     * Final and private to each instance, so the lock guards only this activity's manager
     * creation.
     */
    public final Object componentLock = new Object();
    /**
     * Flipped before calling the injector, so an exception during injection still blocks any
     * further attempt.
     */
    public boolean injected = false;

    public InjectableShopEffectDetailsActivity() {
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
        // If the application does not implement dagger.hilt.internal.GeneratedComponentManager<Object>, the handle stays null and onDestroy skips
        // clear().
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            lifecycleComponentHandle = getComponentManager().getSavedStateHandleHolder();
            // Extras are supplied only when the holder reports itself invalid.
            if (lifecycleComponentHandle.isInvalid()) {
                lifecycleComponentHandle.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
                this,super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    // Runs at most once per instance. Overriding createComponentManager changes
                    // which manager is used for the whole lifetime.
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
        // Repeat calls do nothing. The object from generatedComponent() must be a
        // ShopEffectDetailsActivityInjector, or the cast throws.
        if (!injected) {
            injected = true;
            ((ShopEffectDetailsActivityInjector) generatedComponent())
                    .injectShopEffectDetailsActivity(
                            dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so getApplication() and the component manager are read once
        // the base activity exists.
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where injectIfNeeded skipped the lookup.
        if (lifecycleComponentHandle != null) {
            lifecycleComponentHandle.clear();
        }
    }
}
