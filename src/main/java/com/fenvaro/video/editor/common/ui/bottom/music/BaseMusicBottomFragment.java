/*
 * Adds Hilt injection to a music bottom-panel fragment. On attach it wraps the host context and
 * injects the MusicBottomFragment subclass once through MusicBottomFragmentInjector. That injector
 * is the component from a FragmentComponentManager built on first request. getContext returns the
 * wrapped context and layout inflation uses it, so views resolve dependencies from that component.
 * ViewModels go through Hilt's fragment factory.
 */
package com.fenvaro.video.editor.common.ui.bottom.music;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class BaseMusicBottomFragment extends app.base.fragment.BaseFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    private void initContextWrapper() {
        // Only the first call builds the wrapper and reads the flag; both stay fixed afterwards.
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
        // Hilt's factory keeps the superclass factory as its delegate.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    @Override
    public Context getContext() {
        // A detached fragment with the flag false gets null; with the flag true, the stored
        // wrapper is returned.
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
        // Throws IllegalStateException when the existing wrapper belongs to another Activity; a
        // null wrapper, as on first attach, passes.
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectOnce();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // 用 Hilt 包装后的 Context 来加载布局
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    // 生成Hilt组件的样板代码
    public ContextWrapper contextWrapper;

    /**
     * Set together with the wrapper, it decides whether getContext may return null after detach.
     */
    public boolean disableGetContext;

    /**
     * 获取组件管理器，首次使用时创建
     */
    public final FragmentComponentManager getComponentManager() {
        // The volatile field makes a finished manager visible to other threads, and the recheck
        // under componentLock stops a second creation.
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
     * 创建组件管理器。可以覆盖此方法来更改创建行为。
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // 只注入一次
    public void injectOnce() {
        if (!injected) {
            // The flag flips before the call, so a nested injectOnce during injection does
            // nothing.
            injected = true;
            ((MusicBottomFragmentInjector) generatedComponent()).inject(((MusicBottomFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
        }
    }

    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    public boolean injected = false;
}
