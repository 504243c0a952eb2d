/*
 * Base fragment for Hilt that injects a VideoEditorFragment on attach and serves a context and
 * layout inflater bound to its component. ensureComponentContext builds the wrapper once from the
 * host context, both onAttach overloads build it before calling injectFragment, and the injected
 * flag keeps injection to a single run. The FragmentComponentManager is created lazily under
 * componentLock.
 */
package com.fenvaro.video.editor.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.base.fragment.BaseFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class BaseEditorFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    public ContextWrapper componentContext;

    /**
     * Holds the result of isFragmentGetContextFixDisabled; when true, getContext keeps returning
     * the wrapper after the host context is gone.
     */
    public boolean hasComponentContext;

    public boolean injected = false;

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager getComponentManager(){
        if(componentManager == null){
            synchronized (componentLock){
                if(componentManager == null){
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    private void ensureComponentContext(){
        // Only the first call builds the wrapper, and later calls keep it even after detach.
        if(componentContext == null){
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasComponentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Creates and returns the {@link FragmentComponentManager}.
     */
    @NonNull
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Requires this instance to be a VideoEditorFragment and the component to implement
     * VideoEditorInjector, or the casts throw ClassCastException; the flag is set first so
     * repeated attach calls inject only once.
     */
    public void injectFragment(){
        if (!injected){
            injected = true;
            ((VideoEditorInjector)
                    generatedComponent()).inject(
                    (VideoEditorFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Nullable
    @Override
    public Context getContext() {
        // Before the first attach both values are unset, so null is returned; after detach the old
        // wrapper is returned only if the flag read at creation was true.
        if (super.getContext() == null && !hasComponentContext) {
            return null;
        }

        ensureComponentContext();
        return componentContext;
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // checkState throws IllegalStateException when an existing wrapper belongs to an activity
        // other than the one now attaching.
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                    + " should not be retained.");
        ensureComponentContext();
        injectFragment();
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context){
        // super.onAttach(Context) can itself call onAttach(Activity), so the next two calls may
        // repeat work already done; both are idempotent.
        super.onAttach(context);
        ensureComponentContext();
        injectFragment();
    }

    @CallSuper
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState){
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflates through a clone bound to the context that FragmentComponentManager.createContextWrapper returns, leaving the
        // original inflater unchanged.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
