/*
 * Gives an editor fragment Hilt injection. On attach it builds a context wrapper, then injects the
 * AdjustBottomFragment subclass once, using the component from a FragmentComponentManager that is
 * created lazily. getContext and onGetLayoutInflater return wrapped contexts, so lookups and
 * inflated views reach that component. ViewModels come from Hilt's fragment factory. Each onAttach
 * builds the wrapper before it injects.
 */
package com.fenvaro.video.editor.common.ui.bottom.adjust;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class BaseAdjustFragment extends base.BaseEditorFragment implements GeneratedComponentManager<Object> {
    // Hilt's wrapper around the host context, created once and then reused.
    public ContextWrapper contextWrapper;
    /**
     * Read from Hilt's flag when the wrapper is built; while it is false, getContext returns null
     * after detach.
     */
    public boolean disableGetContext;

    private void initContextWrapper() {
        // Runs only on the first call, so later attaches and getContext calls reuse the same
        // wrapper.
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
        // Hilt's factory takes the superclass factory as its delegate.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    /**
     * Gets the component manager, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        // The unlocked check skips synchronization once the manager is set; the recheck under the
        // lock stops two threads from each creating a manager.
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
            // The flag is set before injecting, so a call made while injection runs returns at
            // once.
            injected = true;
            ((AdjustFragmentInjector) generatedComponent()).inject(((AdjustBottomFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
        }
    }

    /***** Boilerplate code for creating a Hilt component *****/

    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    public boolean injected = false;

    @Override
    public Context getContext() {
        // Null comes back only for a detached fragment with the flag false; with the flag true, an
        // existing wrapper is still returned.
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
        // Throws IllegalStateException when a wrapper already exists for another Activity; on
        // first attach the wrapper is null, so the check passes.
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectOnce();
    }

    @Override
    public void onAttach(Context context) {
        // Uses the same wrapper-then-inject order, without the Activity check.
        super.onAttach(context);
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
