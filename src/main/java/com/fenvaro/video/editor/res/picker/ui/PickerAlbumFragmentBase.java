package com.fenvaro.video.editor.res.picker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public abstract class PickerAlbumFragmentBase extends Fragment implements Sc.b_2 {

    public ContextWrapper contextWrapper;
    public boolean disableGetContextFix;
    public volatile Qc.f_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    private void ensureContextWrapper() {
        // Built once and reused by later attaches; disableGetContextFix is read only here, at that
        // moment.
        if (contextWrapper == null) {
            contextWrapper = Qc.f_2.b(super.getContext(), this);
            disableGetContextFix = Mc.a_2.a(super.getContext());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return Pc.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    public final Qc.f_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    public Qc.f_2 createComponentManager() {
        return new Qc.f_2(this);
    }

    public void injectFragment() {
        if (!injected) {
            injected = true;
            PickerAlbumFragmentInjector injector =
                    (PickerAlbumFragmentInjector) o2();
            injector.injectFragment(Sc.d_2.a(this));
        }
    }

    @Override
    public Context getContext() {
        // disableGetContextFix starts false, so before the first wrapper exists a missing base
        // context gives null; once the flag is true, the cached wrapper is returned even after
        // detach.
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
        // Re-attaching is allowed only to the same activity the wrapper was built from.
        Sc.c_2.c(wrapper == null || Qc.f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments" +
                        " should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // If both onAttach overloads run for one attach, the injected flag turns the second call
        // into a no-op.
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(Qc.f_2.c(inflater, this));
    }

    @Override
    public final Object o2() {
        return getComponentManager().o2();
    }

}
