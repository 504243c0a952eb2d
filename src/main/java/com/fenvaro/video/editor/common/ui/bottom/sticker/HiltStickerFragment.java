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
 * Sticker fragment base. Each instance builds one f_2 lazily and uses it for the context wrapper,
 * the inflater and a single inject call.
 */
public abstract class HiltStickerFragment extends Fragment implements b_2 {
    /**
     * Volatile, so the first unlocked read in getComponentManager sees a fully built object that
     * another thread published.
     */
    public volatile f_2 componentManager;

    public final Object componentLock = new Object();

    public ContextWrapper componentContext;

    public boolean injected = false;

    public boolean contextInjected;

    /**
     * Runs its body only once. Later calls keep the first wrapper and flag, even if super.X4() has
     * changed since.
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
     * Double-checked locking: the lock is taken only while the field is null, so
     * createComponentManager runs at most once per instance.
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
            // Set before the call, so a second attach never injects again, and a call that throws
            // is not retried.
            injected = true;
            ((StickerFragmentInjector) o2()).inject(d_2.a(this));
        }
    }

    @Override
    public Context X4() {
        // Null only when super has nothing and no wrapper was flagged; otherwise it reuses or
        // builds componentContext.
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
        // Fails on a re-attach to a different Activity than the one the existing wrapper was built
        // for.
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
        // The clone carries the f_2.c context, so views inflated through it do not use the
        // inflater super returned.
        return inflater
                .cloneInContext(
                        f_2.c(inflater, this));
    }
}
