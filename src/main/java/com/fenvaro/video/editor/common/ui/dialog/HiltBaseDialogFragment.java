/*
 * Supplies Hilt injection to the dialog fragments that extend it. The host context is wrapped once
 * on attach, a FragmentComponentManager is built on first demand, and its generated component,
 * cast to DialogListenerInjector, injects the fragment. getContext returns the wrapper rather than
 * the host context, and onGetLayoutInflater clones the inflater around a wrapped context. Each
 * onAttach runs super first, then builds the wrapper, then injects, so the wrapper exists before
 * any member is injected.
 */
package com.fenvaro.video.editor.common.ui.dialog;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/**
 * Variant built on DialogFragment instead of Fragment. The lazy FragmentComponentManager, single wrapper and one-time inject work
 * the same way.
 */
public abstract class HiltBaseDialogFragment extends androidx.fragment.app.DialogFragment implements GeneratedComponentManager<Object> {
    /**
     * Volatile so that the first, unlocked null check in getComponentManager sees a manager from
     * another thread only once it is fully built.
     */
    public volatile FragmentComponentManager componentManager;

    /**
     * Lock object used only while the manager is still being created.
     */
    public final Object componentLock = new Object();

    public ContextWrapper componentContext;

    /**
     * Flipped to true just before the inject call, so a later call from either onAttach overload
     * does nothing, and a call that throws is not repeated.
     */
    public boolean injected = false;

    /**
     * Holds the Hilt get-context flag read when the wrapper is first built; true lets getContext
     * keep returning the wrapper once super.getContext() is null.
     */
    public boolean contextInjected;

    /**
     * Assigns only once. Later calls ignore any change in super.getContext() and keep the first wrapper
     * and flag.
     */
    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands super's default ViewModel factory to DefaultViewModelFactories.getFragmentFactory
        // and returns the resulting factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public Context getContext() {
        // Returns null before attach, when super has no context and the flag is still false;
        // otherwise it builds the wrapper if needed and returns it.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        // Super runs first so that super.getContext() is set before the wrapper is built.
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // An existing wrapper must resolve to this same activity, since ensureContext keeps the
        // first wrapper; attaching to a different activity makes checkState throw.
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
    public final Object generatedComponent() {
        // Final, and it builds the component manager on its first call, so inject works even if
        // getComponentManager was never called before.
        return getComponentManager().generatedComponent();
    }


    /**
     * The lock is taken only while the field is null, so at most one FragmentComponentManager is created.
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

    /**
     * Reached only through getComponentManager, at most once per instance; overriding it changes
     * which manager is built.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public void inject() {
        // The cast holds only if the generated component implements DialogListenerInjector; the
        // flag is already true before the call runs.
        if (!injected) {
            injected = true;
            ((DialogListenerInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloned with the FragmentComponentManager.createContextWrapper context, so views inflated here do not use super's inflater.
        return inflater
                .cloneInContext(
                        FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
