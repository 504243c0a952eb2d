/*
 * Adds Hilt injection to the music recording fragment. Attaching wraps the host context and
 * injects the MusicRecordFragment subclass once through MusicRecordFragmentInjector. The injector
 * is the component from a FragmentComponentManager created on first use. getContext and
 * onGetLayoutInflater both hand out wrapped contexts, so the fragment and its views reach that
 * component. ViewModel creation goes through Hilt's fragment factory.
 */
package com.fenvaro.video.editor.common.ui.bottom.music;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class BaseMusicRecordFragment extends app.base.fragment.BaseFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    private void initContextWrapper() {
        // Builds the wrapper and reads the flag once; repeated attaches keep both.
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
        // The superclass factory is passed as the delegate of Hilt's factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    @Override
    public Context getContext() {
        // Returns null only when there is no base context and the flag is false; otherwise it
        // returns the wrapper, building it if needed.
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
        // Fails with IllegalStateException if a wrapper already exists and its Activity differs;
        // on first attach there is no wrapper, so it passes.
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectOnce();
    }

    @Override
    public void onAttach(Context context) {
        // The Context overload runs the same two steps, without the Activity check.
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

    // 生成Hilt组件的样板代码
    public ContextWrapper contextWrapper;

    public boolean disableGetContext;

    /**
     * 获取组件管理器，首次使用时创建
     */
    public final FragmentComponentManager getComponentManager() {
        // The volatile read avoids locking after creation, and the second null check inside
        // componentLock keeps creation to one manager.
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
            // Marked before injecting, so a reentrant call while injection runs skips it.
            injected = true;
            ((MusicRecordFragmentInjector) generatedComponent()).inject(((MusicRecordFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
        }
    }

    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    public boolean injected = false;
}
