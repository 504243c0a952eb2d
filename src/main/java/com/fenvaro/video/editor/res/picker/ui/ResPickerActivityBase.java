/*
 * Wires Hilt field injection into an AppCompatActivity. The constructor registers a
 * context-available listener that calls injectResPicker. That method casts the lazily created
 * activity component to ResPickerActivityInjector and injects this activity at most once. onCreate
 * fetches the SavedStateHandleHolder when the Application is a Hilt component holder, and
 * onDestroy clears it; ViewModels come from Hilt's activity factory wrapping the default one.
 */
package com.fenvaro.video.editor.res.picker.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

public abstract class ResPickerActivityBase extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    /**
     * Volatile, so the unlocked check in getActivityComponentManager sees a completely built
     * manager once it has been set.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManagerImpl;
    public final Object componentLock = new Object();
    /**
     * Left null when injectIfNeeded finds no Hilt Application, hence the null check in onDestroy.
     */
    public dagger.hilt.android.internal.managers.SavedStateHandleHolder componentManager;
    /**
     * Set ahead of the injector call, so a repeated context-available event or a direct call does
     * not inject again.
     */
    public boolean injected = false;

    public ResPickerActivityBase() {
        setupInjection();
    }

    // Injects once a context is available
    private void setupInjection() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectResPicker();
            }
        });
    }

    private void injectIfNeeded() {
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            componentManager = getActivityComponentManager().getSavedStateHandleHolder();
            // Only an invalid holder receives the activity's default ViewModel creation extras.
            if (componentManager.isInvalid()) {
                componentManager.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager getActivityComponentManager() {
        // Double-checked locking: once the manager exists, callers skip componentLock entirely.
        if (componentManagerImpl == null) {
            synchronized (componentLock) {
                if (componentManagerImpl == null) {
                    componentManagerImpl = createComponentManager();
                }
            }
        }

        return componentManagerImpl;
    }

    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public void injectResPicker() {
        if (!injected) {
            injected = true;
            ResPickerActivityInjector injector =
                    (ResPickerActivityInjector) generatedComponent();
            injector.injectActivity(dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getActivityComponentManager().generatedComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (componentManager != null) {
            componentManager.clear();
        }
    }

}
