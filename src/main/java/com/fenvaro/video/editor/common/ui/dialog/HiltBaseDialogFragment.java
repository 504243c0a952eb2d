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

import androidx.lifecycle.b0_2;

/**
 * Variant built on k_2 instead of Fragment. The lazy f_2, single wrapper and one-time inject work
 * the same way.
 */
public abstract class HiltBaseDialogFragment extends androidx.fragment.app.k_2 implements b_2 {
    /**
     * Volatile so the unlocked null check in getComponentManager sees a fully built object.
     */
    public volatile f_2 componentManager;

    public final Object componentLock = new Object();

    public ContextWrapper componentContext;

    public boolean injected = false;

    public boolean contextInjected;

    /**
     * Assigns only once. Later calls ignore any change in super.X4() and keep the first wrapper
     * and flag.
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
    public Context X4() {
        // Null only when super has nothing and contextInjected is false; otherwise it reuses or
        // builds the wrapper.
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
        // Fails when the existing wrapper's Activity differs from the one passed on this attach.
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
    public final Object o2() {
        return getComponentManager().o2();
    }


    /**
     * The lock is taken only while the field is null, so at most one f_2 is created.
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
        if (!injected) {
            // Raised before the call, so repeated attaches inject once and a throwing call is not
            // retried.
            injected = true;
            ((DialogListenerInjector) o2()).inject(d_2.a(this));
        }
    }
    @Override
    public LayoutInflater l6(Bundle savedInstanceState) {
        LayoutInflater inflater = super.l6(savedInstanceState);
        // Cloned with the f_2.c context, so views inflated here do not use super's inflater.
        return inflater
                .cloneInContext(
                        f_2.c(inflater, this));
    }
}
