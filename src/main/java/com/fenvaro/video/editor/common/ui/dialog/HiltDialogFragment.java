package com.fenvaro.video.editor.common.ui.dialog;

import Qc.f_2;
import Sc.b_2;
import Sc.c_2;
import Sc.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.b0_2;

/**
 * Dialog base built on Fragment. One lazily created f_2 per instance serves the wrapper, the
 * inflater and one inject call.
 */
public abstract class HiltDialogFragment extends Fragment implements b_2 {
    /**
     * Volatile, so an unsynchronised reader never sees a partly built object written by another
     * thread.
     */
    public volatile f_2 componentManager;

    public final Object componentLock = new Object();

    public ContextWrapper componentContext;

    public boolean injected = false;

    public boolean contextInjected;

    /**
     * Only the first call assigns. Later calls keep the original wrapper and flag even if
     * super.X4() has changed.
     */
    private void ensureContext() {
        if (componentContext == null) {
            componentContext = f_2.b(super.X4(), this);
            contextInjected = Mc.a_2.a(super.X4());
        }
    }

    @Override
    public b0_2.c_2 I2() {
        return Pc.a_2.b(this, super.I2());
    }

    @Override
    public final Object o2() {
        return getComponentManager().o2();
    }

    /**
     * Double-checked locking guarantees one createComponentManager call per instance while
     * avoiding the lock once the field is set.
     */
    public final f_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public f_2 createComponentManager() {
        return new f_2(this);
    }

    public void inject() {
        // The flag is set before the call, so re-attaching never injects twice, and a call that
        // throws is not repeated.
        if (!injected) {
            injected = true;
            ((DialogFragmentInjector) o2()).inject(d_2.a(this));
        }
    }

    @Override
    public Context X4() {
        // Null only when super has nothing and nothing was flagged; otherwise it returns the
        // single wrapper.
        if (super.X4() == null && !contextInjected) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    @Override
    public void Y5(Activity activity) {
        super.Y5(activity);
        ContextWrapper contextWrapper = componentContext;
        // Rejects a second attach to an Activity other than the one the current wrapper belongs
        // to.
        c_2.c(contextWrapper == null
                        || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    @Override
    public void Z5(Context context) {
        super.Z5(context);
        ensureContext();
        inject();
    }

    @Override
    public LayoutInflater l6(Bundle savedInstanceState) {
        LayoutInflater inflater = super.l6(savedInstanceState);
        // The cloned inflater uses the f_2.c context, replacing the one returned by super.
        return inflater
                .cloneInContext(
                        f_2.c(inflater, this));
    }
}
