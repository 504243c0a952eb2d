/*
 * Gives sticker fragments Hilt field injection. On attach, the fragment wraps its host context
 * once, builds its component manager on first use, and casts the generated component to
 * StickerFragmentInjector to inject itself. getContext and onGetLayoutInflater both hand out
 * wrapped contexts, so callers and inflated views see the wrapper instead of the raw host context.
 * Both onAttach overloads call super first, so super.getContext() is set before the wrapper is
 * built and before injection runs.
 */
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
 * Sticker fragment base. Each instance builds one FragmentComponentManager lazily and uses it for the context wrapper,
 * the inflater and a single inject call.
 */
public abstract class HiltStickerFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Volatile so that the unlocked null check in getComponentManager sees a manager from another
     * thread only after it is fully built.
     */
    public volatile FragmentComponentManager componentManager;

    /**
     * Guards only the creation step in getComponentManager; once the manager exists, reads take no
     * lock.
     */
    public final Object componentLock = new Object();

    public ContextWrapper componentContext;

    /**
     * Set to true before the inject call, so a second call from either onAttach overload does
     * nothing, and a call that throws is not retried.
     */
    public boolean injected = false;

    /**
     * Copied from the Hilt get-context flag when the wrapper is built; when true, getContext keeps
     * returning the wrapper after super.getContext() becomes null.
     */
    public boolean contextInjected;

    /**
     * Runs its body only once. Later calls keep the first wrapper and flag, even if super.getContext() has
     * changed since.
     */
    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passes super's default ViewModel factory to DefaultViewModelFactories.getFragmentFactory
        // and returns the factory that call builds.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        // Calling this creates the component manager if it does not exist yet.
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the second check inside the lock stops two threads that both saw
        // null from each creating a manager.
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
     * Called only from getComponentManager, at most once per instance; a subclass can override it
     * to supply a different manager.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((StickerFragmentInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Before the first attach, super.getContext() is null and the flag is still false, so this
        // returns null; after detach it also returns null unless the flag was read as true.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        // Super runs first so that super.getContext() is available when ensureContext builds the
        // wrapper.
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // A wrapper left from an earlier attach must resolve to this same activity, because
        // ensureContext will not replace it; otherwise checkState throws.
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
        // The clone carries the FragmentComponentManager.createContextWrapper context, so views inflated through it do not use the
        // inflater super returned.
        return inflater
                .cloneInContext(
                        FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
