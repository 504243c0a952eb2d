/*
 * Gives Fragment-based dialogs Hilt field injection. Attaching wraps the host context once and
 * injects through the generated component, cast to DialogFragmentInjector. The
 * FragmentComponentManager behind that component is created lazily and shared by injection and
 * generatedComponent. getContext and onGetLayoutInflater return wrapped contexts, so code and
 * views see the wrapper instead of the host context. Each onAttach overload calls super first, so
 * the wrapper is built from a non-null host context before injection.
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

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Dialog base built on Fragment. One lazily created FragmentComponentManager per instance serves the wrapper, the
 * inflater and one inject call.
 */
public abstract class HiltDialogFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Volatile so the unlocked null check below reads a manager that another thread has fully
     * constructed.
     */
    public volatile FragmentComponentManager componentManager;

    /**
     * Serialises creation of the manager only; the fast path in getComponentManager never locks.
     */
    public final Object componentLock = new Object();

    public ContextWrapper componentContext;

    /**
     * Set before injecting, so injection happens once even when both onAttach overloads run; a
     * throwing inject is not attempted again.
     */
    public boolean injected = false;

    /**
     * Taken from the Hilt get-context flag at the moment the wrapper is created; when true,
     * getContext still returns the wrapper after detach.
     */
    public boolean contextInjected;

    /**
     * Only the first call assigns. Later calls keep the original wrapper and flag even if
     * super.getContext() has changed.
     */
    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps super's default ViewModel factory through
        // DefaultViewModelFactories.getFragmentFactory and returns the wrapped factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: threads that both see null queue on the lock, and the inner
        // check lets only the first create the manager.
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
     * Invoked only by getComponentManager, so it runs at most once per instance; subclasses may
     * override it.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((DialogFragmentInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Yields null when the host context is absent and the flag is false, as before the first
        // attach; otherwise it returns the single wrapper.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        // Calling super first makes super.getContext() available to ensureContext.
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // A wrapper from a previous attach has to resolve to the same activity, because
        // ensureContext never rebuilds it; a different activity makes checkState throw.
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
        // The injected flag makes this a no-op if injection already ran from the other overload.
        ensureContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater uses the FragmentComponentManager.createContextWrapper context, replacing the one returned by super.
        return inflater
                .cloneInContext(
                        FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
