package com.fenvaro.video.editor.common.ui.bottom.sticker;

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
 * Sticker panel base. It lazily builds one f_2 per instance, and that serves the context wrapper,
 * the inflater and one inject call.
 */
public abstract class HiltStickerPanelFragment extends Fragment implements b_2 {
    /**
     * Volatile, so the unlocked first check cannot observe a half-built object published by
     * another thread.
     */
    public volatile f_2 componentManager;

    public final Object componentLock = new Object();

    public ContextWrapper componentContext;

    public boolean injected = false;

    public boolean contextInjected;

    /**
     * Only the first call assigns. Later calls leave the wrapper and contextInjected unchanged,
     * even if super.X4() now differs.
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
     * The lock is entered only while the field is still null, so at most one f_2 is ever created
     * here.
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
            // The flag is raised first, so a repeat attach never injects twice and a failed call
            // is not retried.
            injected = true;
            ((StickerPanelInjector) o2()).inject(d_2.a(this));
        }
    }

    @Override
    public Context X4() {
        // Null is returned only when super has nothing and contextInjected is false; otherwise the
        // single wrapper is returned.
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
        // An existing wrapper tied to another Activity makes this check fail on a second attach.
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
        // The inflater is cloned with the f_2.c context, so inflated views use it instead of
        // super's inflater.
        return inflater
                .cloneInContext(
                        f_2.c(inflater, this));
    }
}
