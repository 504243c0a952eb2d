package videoeditor.videomaker.video.master.ui.settings;

import Qc.f_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.b0_2;

/**
 * Wraps the base context at most once and injects when attached. The wrapper is reused for the
 * whole life of this instance.
 */
public abstract class InjectablePreferenceFragment
        extends androidx.preference.h_2
        implements Sc.b_2 {
    public ContextWrapper componentContext;
    public volatile f_2 componentManager;

    public final Object componentLock = new Object();
    public boolean hasParentContext;
    public boolean injected = false;

    private void ensureComponentContext() {
        // Only the first call wraps. hasParentContext is taken from Mc.a_2.a at that moment and
        // never updated afterwards.
        if (componentContext == null) {
            componentContext = f_2.b(super.X4(), this);
            hasParentContext = Mc.a_2.a(super.X4());
        }
    }

    @Override
    public b0_2.c_2 I2() {
        return Pc.a_2.b(
                this, super.I2());
    }

    @Override
    public Context X4() {
        // Returns null only when super.X4() is null and hasParentContext is false. Otherwise it
        // returns the wrapper, creating it if needed.
        if (super.X4() == null && !hasParentContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public void Y5(Activity activity) {
        super.Y5(activity);
        ContextWrapper wrapper = componentContext;
        // A second call is accepted only if the existing wrapper belongs to this same activity.
        // Any other activity passes false with the retained-fragment message.
        Sc.c_2.c(
                wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    @Override
    public void Z5(Context context) {
        super.Z5(context);

        ensureComponentContext();
        // Both attach overloads call inject(), and the injected flag stops the second one from
        // injecting again.
        inject();
    }

    @Override
    public final Object o2() {
        return getComponentManager().o2();
    }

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

    /** Creates a new component manager for this fragment. */
    public f_2 createComponentManager() {
        return new f_2(this);
    }

    public void inject() {
        if (!injected) {
            // The object from o2() must implement SettingsFragmentInjector, or this cast throws.
            injected = true;
            ((SettingsFragmentInjector) o2()).injectSettingsFragment(Sc.d_2.a(this));
        }
    }

    @Override
    public LayoutInflater l6(Bundle savedInstanceState) {
        LayoutInflater inflater = super.l6(savedInstanceState);
        // cloneInContext leaves the inflater from super unchanged. Only the returned copy uses the
        // context from f_2.c.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
