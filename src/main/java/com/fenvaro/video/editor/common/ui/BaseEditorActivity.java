package com.fenvaro.video.editor.common.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base activity that sets up its component manager lazily and injects itself once a context is
 * available.
 */
public abstract class BaseEditorActivity extends AppCompatActivity implements Sc.b_2 {

    public volatile Qc.a_2 componentManager;

    public final Object componentLock = new Object();

    public Qc.g_2 componentLifecycle;

    public boolean injected = false;

    public BaseEditorActivity() {
        // Registered in the constructor, so injection runs when the context becomes available
        // inside super.onCreate, before subclass code in onCreate.
        registerInjectionCallback();
    }

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return Pc.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    public final void registerInjectionCallback() {
        addOnContextAvailableListener(new c.b_2() {
            @Override
            public void a(Context context) {
                injectActivity();
            }
        });
    }

    /**
     * Double-checked lazy creation. componentManager is volatile so other threads never see a
     * half-built instance.
     */
    public final Qc.a_2 getComponentManager(){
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
    public Qc.a_2 createComponentManager() {
        return new Qc.a_2(this);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // componentLifecycle stays null when injectIfNeeded skipped setup, so it is checked before
        // use.
        if (componentLifecycle != null){
            componentLifecycle.a();
        }
    }

    public final void injectIfNeeded() {
        // Skipped when the application does not implement Sc.b_2, and then componentLifecycle
        // stays null.
        if(getApplication() instanceof Sc.b_2){
            componentLifecycle = getComponentManager().b();
            if(componentLifecycle.b()){
                componentLifecycle.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    public void injectActivity(){
        // The flag limits injection to one run per activity, even if the context listener fires
        // again.
        if (!injected){
            injected = true;
            ((VideoEditorActivityInjector) o2())
                    .inject((VideoEditorActivity) Sc.d_2.a(this));
        }
    }

    @Override
    public final Object o2() {
        return getComponentManager().o2();
    }
}
