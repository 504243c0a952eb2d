/*
 * Base activity for Hilt that injects a VideoEditorActivity as soon as its context is available.
 * The listener registered in the constructor fires during super.onCreate, so injection happens
 * before injectIfNeeded runs, and the injected flag limits it to one run. The
 * ActivityComponentManager is created lazily under componentLock and supplies the component. The
 * saved-state holder is fetched in onCreate and cleared in onDestroy.
 */
package com.fenvaro.video.editor.common.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

public abstract class BaseEditorActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    /**
     * Volatile for the double-checked creation in getComponentManager.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    public final Object componentLock = new Object();

    public dagger.hilt.android.internal.managers.SavedStateHandleHolder componentLifecycle;

    public boolean injected = false;

    public BaseEditorActivity() {
        // Registered in the constructor so the listener exists before onCreate dispatches the
        // context-available event.
        registerInjectionCallback();
    }

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so Hilt view models receive their dependencies while other
        // view models fall back to the default.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    public final void registerInjectionCallback() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(@NonNull Context context) {
                injectActivity();
            }
        });
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager(){
        if(componentManager == null){
            synchronized (componentLock){
                if(componentManager == null){
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @NonNull
    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By this point super.onCreate has already run the context listener and injected the
        // activity.
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (componentLifecycle != null){
            componentLifecycle.clear();
        }
    }

    public final void injectIfNeeded() {
        // Skipped when the application does not implement GeneratedComponentManager, and then componentLifecycle
        // stays null.
        if(getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager){
            componentLifecycle = getComponentManager().getSavedStateHandleHolder();
            // An invalid holder is given the default view model creation extras so saved-state
            // handles can be built from them.
            if(componentLifecycle.isInvalid()){
                componentLifecycle.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    public void injectActivity(){
        // Requires this instance to be a VideoEditorActivity and the component to implement
        // VideoEditorActivityInjector, or the casts throw ClassCastException; the flag is set
        // first so a repeated dispatch does nothing.
        if (!injected){
            injected = true;
            ((VideoEditorActivityInjector) generatedComponent())
                    .inject((VideoEditorActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
