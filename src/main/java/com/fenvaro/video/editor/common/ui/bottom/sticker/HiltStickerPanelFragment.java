package com.fenvaro.video.editor.common.ui.bottom.sticker;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Sticker panel base. It lazily builds one FragmentComponentManager per instance, and that serves the context wrapper,
 * the inflater and one inject call.
 */
public abstract class HiltStickerPanelFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Volatile, so the unlocked first check cannot observe a half-built object published by
     * another thread.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();

    public ContextWrapper componentContext;

    public boolean injected = false;

    public boolean contextInjected;

    /**
     * Only the first call assigns. Later calls leave the wrapper and contextInjected unchanged,
     * even if super.getContext() now differs.
     */
    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * The lock is entered only while the field is still null, so at most one FragmentComponentManager is ever created
     * here.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public void inject() {
        if (!injected) {
            // The flag is raised first, so a repeat attach never injects twice and a failed call
            // is not retried.
            injected = true;
            ((StickerPanelInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Null is returned only when super has nothing and contextInjected is false; otherwise the
        // single wrapper is returned.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // An existing wrapper tied to another Activity makes this check fail on a second attach.
        Preconditions.checkState(contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with the FragmentComponentManager.createContextWrapper context, so inflated views use it instead of
        // super's inflater.
        return inflater
                .cloneInContext(
                        FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
