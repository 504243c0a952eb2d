/*
 * Wires Hilt field injection into a Fragment. The first attach wraps the host context in a Hilt
 * context wrapper. It then casts the lazily created fragment component to
 * PickerGridFragmentInjector and injects this fragment at most once. getContext and the layout
 * inflater both supply Hilt-wrapped contexts, and the ViewModel factory is Hilt's fragment factory
 * over the default one.
 */
package com.fenvaro.video.editor.res.picker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public abstract class PickerGridFragmentBase extends Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    /**
     * Created once from the host context by ensureContextWrapper; getContext returns this same
     * instance afterwards.
     */
    public ContextWrapper contextWrapper;
    /**
     * Set from Hilt's flag when the wrapper is created, and false before then.
     */
    public boolean disableGetContextFix;
    public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    public dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    public void injectFragment() {
        if (!injected) {
            // Set before the injector runs. Both onAttach overrides call injectFragment, and
            // Fragment's onAttach(Context) can forward to onAttach(Activity), so the flag keeps
            // injection to one pass.
            injected = true;
            PickerGridFragmentInjector injector =
                    (PickerGridFragmentInjector) generatedComponent();
            injector.injectFragment(dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // With no host context and the fix enabled, this returns null instead of a wrapper; with
        // the fix disabled, a wrapper created earlier keeps being returned after detach.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Reattaching is accepted only for the activity that the existing wrapper already wraps; a
        // retained fragment moved to a new activity fails this check.
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments" +
                        " should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get their own Hilt wrapper around the inflater's context rather than the
        // cached contextWrapper.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

}
