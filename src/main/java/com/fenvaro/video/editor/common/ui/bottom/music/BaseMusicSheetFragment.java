/*
 * Gives a bottom-sheet dialog fragment Hilt injection. On attach it wraps the host context, then
 * injects the subclass once, cast to MusicEditFragment, through MusicSheetFragmentInjector. That
 * injector comes from a FragmentComponentManager built lazily. getContext and onGetLayoutInflater
 * return wrapped contexts, so the dialog's views resolve through that component, and ViewModels
 * come from Hilt's fragment factory. Both onAttach overloads build the wrapper before injecting.
 */
package com.fenvaro.video.editor.common.ui.bottom.music;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseMusicSheetFragment extends BottomSheetDialogFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    // Hilt's wrapper around the host context, created once and then reused.
    public ContextWrapper contextWrapper;
    /**
     * Fixed when the wrapper is built; false makes getContext return null after detach.
     */
    public boolean disableGetContext;

    /**
     * This method is public here, but it still creates the wrapper only while the wrapper is null,
     * so extra calls change nothing.
     */
    public final void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper =
                    FragmentComponentManager.createContextWrapper(
                            super.getContext(),
                            this
                    );
            disableGetContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory receives the superclass factory as its delegate.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    /**
     * Gets the component manager, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        // The read is lock-free once the manager is set, and the recheck under componentLock keeps
        // two threads from each building a manager.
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
     * Creates the component manager. This method can be overridden to change the creation behavior.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // Injects this fragment's fields only once.
    public void injectOnce() {
        if (!injected) {
            // Set first, so an injectOnce reached during injection returns without injecting
            // again.
            injected = true;
            ((MusicSheetFragmentInjector) generatedComponent()).inject(((MusicEditFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
        }
    }

    /***** Boilerplate code for creating a Hilt component *****/

    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    public boolean injected = false;

    @Override
    public Context getContext() {
        // With no base context and the flag false, the result is null; with the flag true, the
        // kept wrapper is returned.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must not be attached again to a different Activity.
        ContextWrapper wrapper = contextWrapper;
        // Throws IllegalStateException when an existing wrapper's Activity is not this one; a null
        // wrapper passes.
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectOnce();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same order as the Activity overload, minus the check.
        initContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Inflate views with Hilt's wrapped context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
